package com.norriro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.parent.ui.activity.Payment.PaymentSuccessActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J31: buying or changing a plan on InitPaymentActivity. */
public class PlanPurchaseTest extends AppTest {

    @After
    public void unpaid() {
        BillingClient.setTestPurchases();
    }

    static String currentSku() throws Exception {
        return ApiClient.getInstance().getApiClient().getSubscriptionProductIDs(SessionManager.getInstance().getParentId())
                .execute().body().getSubscription().getCurrentPlan().getSku();
    }

    /** Opens the plan screen, waits for the plans and taps the row with the given plan name. */
    static InitPaymentActivity choose(String name) {
        InitPaymentActivity screen = Robolectric.buildActivity(InitPaymentActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvSubscriptionPlans);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        idle(500);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvPlanName)).getText())) row.performClick();
        }
        return screen;
    }

    @Test
    public void unpaidFlowEndsWithoutPurchaseAndTestPaidIsVerified() throws Exception {
        signedInParent("buy@example.com", "secret1");
        InitPaymentActivity screen = choose("Duo");
        assertEquals("$2.99", ((TextView) screen.findViewById(R.id.tvPlanSelectionPrice)).getText().toString());
        screen.findViewById(R.id.btnPay).performClick();
        idle(100);
        assertNull(started(screen));
        assertEquals("10000", currentSku());

        BillingClient.setTestPurchases(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"10002\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"tok-buy\"}", "sig"));
        screen.findViewById(R.id.btnPay).performClick();
        PaymentSuccessActivity success = next(screen);
        waitFor(() -> ((TextView) success.findViewById(R.id.tvCurrentPlanName)).getText().toString().equals("Duo Plan"));
        assertEquals("10002", currentSku());
    }
}
