package com.norriro.pay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norriro.AppTest;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.session.SessionManager;

import org.junit.After;

/** Helpers of the plan tests; the billing stand-in is unpaid again after each test. */
public abstract class PayTest extends AppTest {

    @After
    public void unpaid() {
        BillingClient.setTestPurchases();
        AppUtils.skuDetails = null;
    }

    static ApiNorriRo api() {
        return ApiClient.getInstance().getApiClient();
    }

    static String parentId() {
        return SessionManager.getInstance().getParentId();
    }

    static void parent(String email) throws Exception {
        signedInParent(email, "secret1");
    }

    static String currentSku() throws Exception {
        return api().getSubscriptionProductIDs(parentId()).execute().body().getSubscription().getCurrentPlan().getSku();
    }

    /** What Play would hand back after paying for the sku. */
    static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}", "sig");
    }

    /** A plan already bought and verified earlier (set-up through the app's API client). */
    static void onPlan(String sku, String token) throws Exception {
        PaymentPlanPurchase p = new PaymentPlanPurchase();
        p.setSku(sku);
        p.setPurchaseToken(token);
        p.setPaymentPlanJson(purchase(sku, token).getOriginalJson());
        api().verifyThePurchaseSubsPlan(parentId(), p).execute();
    }

    /** Children added on the server, then the session reloaded as the app keeps it. */
    static void withChildren(String... names) throws Exception {
        for (String name : names) {
            AddChildInfo info = new AddChildInfo(name, "1", "1", "120", "0", 0, 50, "different_device", "", "", "false", 0);
            info.setParent(parentId(), "1234");
            api().addChildInfo(info).execute();
        }
        SessionManager.getInstance().setChildAddedinfo(api().getAllChildAddedInfo(parentId()).execute().body());
    }

    /** Lays out the list as a screen would. */
    static RecyclerView laidOut(RecyclerView rv) {
        idle(300);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** Taps each row of the list whose text view shows one of the texts. */
    static void tapRows(RecyclerView rv, int textId, String... texts) {
        laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            for (String t : texts) if (t.contentEquals(((TextView) row.findViewById(textId)).getText())) row.performClick();
        }
        idle(100);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
