/*
 * Checks buying and changing plans on InitPaymentActivity through choose, which opens the screen,
 * waits for the plan list and taps a plan by name. BillingClient.setTestPurchases decides what the
 * purchase flow returns: without it, tapping pay starts nothing and the sku stays as it was; with
 * it, the app verifies the purchase and moves on to PaymentSuccessActivity. Results are checked
 * against the server's sku through currentSku and against the session's subscription id.
 */
package com.norriro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.norriro.R;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.parent.ui.activity.Payment.PaymentSuccessActivity;

import com.norriro.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31: buying or changing a plan on InitPaymentActivity. */
public class PlanPurchaseTest extends PayTest {

    /** Opens the plan screen, waits for the plans and taps the row with the given plan name. */
    static InitPaymentActivity choose(String name) {
        InitPaymentActivity screen = Robolectric.buildActivity(InitPaymentActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvSubscriptionPlans);
        // The plans arrive asynchronously, so rows are tapped only once the adapter exists and
        // holds at least one item.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Taps the row whose tvPlanName matches name, which selects the plan for the pay button.
        tapRows(rv, R.id.tvPlanName, name);
        return screen;
    }

    @Test
    public void unpaidFlowEndsWithoutPurchaseAndTestPaidIsVerified() throws Exception {
        parent("buy@example.com");
        InitPaymentActivity screen = choose("Duo");
        // Duo's monthly price, filled in on selection.
        assertEquals("$2.99", text(screen, R.id.tvPlanSelectionPrice));
        screen.findViewById(R.id.btnPay).performClick();
        // Gives the billing flow time to answer before checking that nothing happened.
        idle(100);
        assertNull(started(screen));
        // With no test purchase queued the sku stays "10000", the value a parent has before any
        // onPlan here.
        assertEquals("10000", currentSku());

        // Queues a purchase of "10002" with its token, so the second tap on pay completes and the
        // app sends it to the server.
        BillingClient.setTestPurchases(purchase("10002", "tok-buy"));
        screen.findViewById(R.id.btnPay).performClick();
        PaymentSuccessActivity success = next(screen);
        // The success screen fills its plan name after verification, so the sku check below waits
        // for it.
        waitFor(() -> text(success, R.id.tvCurrentPlanName).equals("Duo Plan"));
        assertEquals("10002", currentSku());
        success.findViewById(R.id.btnContinue).performClick();
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(success).getComponent().getClassName());
        // The session holds the purchased sku once the user continues home.
        assertEquals("10002", SessionManager.getInstance().getSubscriptionId());
    }

    @Test
    public void choosingTheFreePlanWarnsAndKeepsThePaidOne() throws Exception {
        parent("free@example.com");
        onPlan("10003", "tok-free");
        InitPaymentActivity screen = choose("Uno");
        screen.findViewById(R.id.btnPay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A paid parent choosing the free plan gets a dialog whose header names the current plan
        // and, after the prefix, its end date.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tvHeader).startsWith("Your Super plan stays active until "));
        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancel closes the plan screen as well as the dialog, and the paid sku on the server is
        // unchanged.
        assertTrue(screen.isFinishing());
        assertEquals("10003", currentSku());
    }

    @Test
    public void aPurchaseTheServerRefusesShowsItsError() throws Exception {
        parent("first@example.com");
        // The first parent owns the token "tok-taken"; the second parent, signed in next, replays
        // it.
        onPlan("10002", "tok-taken");
        parent("second@example.com");
        BillingClient.setTestPurchases(purchase("10003", "tok-taken"));
        InitPaymentActivity screen = choose("Super");
        screen.findViewById(R.id.btnPay).performClick();
        // The refusal comes back asynchronously from the server and appears as a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This purchase belongs to another account", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
        // The second parent keeps the sku it started with, since the refused purchase is never
        // recorded.
        assertEquals("10000", currentSku());
    }
}
