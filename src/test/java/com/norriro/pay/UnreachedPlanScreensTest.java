/*
 * Starts four payment activities directly with Robolectric, each with its own parent and plan, and
 * checks its outcome. These are the first-time plan chooser, the number-of-children path to the
 * free plan, the grace-period screen's Play link and the upgrade prompt. Outcomes are read from
 * the screens, the intents they start and the server's sku.
 */
package com.norriro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norriro.R;
import com.norriro.parent.ui.activity.Payment.GracePeriodActivity;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.parent.ui.activity.Payment.ParentNumChildSelectionActivity;
import com.norriro.parent.ui.activity.Payment.PaymentPlanDetailsActivity;
import com.norriro.parent.ui.activity.Payment.PaymentPlanUpgradeActivity;
import com.norriro.parent.ui.activity.Payment.PaymentSuccessActivity;
import com.norriro.parent.ui.activity.Payment.PlanFirstTimeUnoUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J35: plan screens no present code opens, started directly. */
public class UnreachedPlanScreensTest extends PayTest {

    @Test
    public void firstTimeChooserShowsTwoPlansAndStaysUnpaid() throws Exception {
        parent("first@example.com");
        // No plan is recorded for this parent, so the chooser shows its plan offers.
        PlanFirstTimeUnoUserActivity chooser = Robolectric.buildActivity(PlanFirstTimeUnoUserActivity.class).setup().get();
        // Waits for the last price to load before reading the two-kids plan's labels.
        waitFor(() -> text(chooser, R.id.tvFivePlanPrice).startsWith("$"));
        assertEquals("Duo", text(chooser, R.id.tvTwoKidsPlanName));
        assertEquals("2 Kids", text(chooser, R.id.tvTwoChildText));
        chooser.findViewById(R.id.llSecondPlan).performClick();
        // Selecting the second plan shows its price of "$29.99" in the shared price field.
        assertEquals("$29.99", text(chooser, R.id.tvPlanSelectionPrice));
        chooser.findViewById(R.id.btnPay).performClick();
        // No test purchase is queued, so the pay tap must start nothing and leave the sku
        // unchanged.
        idle(100);
        assertNull(started(chooser));
        assertEquals("10000", currentSku());
    }

    @Test
    public void oneChildChoiceTakesTheFreePlanWithoutBilling() throws Exception {
        parent("numchild@example.com");
        // The parent starts on "10002", so the final check proves the sku was changed.
        onPlan("10002", "tok-num");
        ParentNumChildSelectionActivity count = Robolectric.buildActivity(ParentNumChildSelectionActivity.class).setup().get();
        // Continues with the screen's default selection.
        count.findViewById(R.id.btnContinue).performClick();
        PaymentPlanDetailsActivity details = next(count);
        waitFor(() -> text(details, R.id.tvPlanName).equals("Uno Plan"));
        details.findViewById(R.id.btnContinue).performClick();
        PaymentSuccessActivity success = next(details);
        // The success screen is reached with no BillingClient purchase, by the free path alone.
        waitFor(() -> text(success, R.id.tvCurrentPlanName).equals("Uno Plan"));
        // The sku went from "10002" to "10000" without billing.
        assertEquals("10000", currentSku());
    }

    @Test
    public void gracePeriodOpensPlaySubscriptions() throws Exception {
        parent("grace@example.com");
        onPlan("10003", "tok-grace");
        GracePeriodActivity grace = Robolectric.buildActivity(GracePeriodActivity.class).setup().get();
        // Lets the grace screen finish its start-up work.
        idle(500);
        // The click is repeated inside the condition until the screen has started an intent.
        waitFor(() -> { grace.findViewById(R.id.btnUpdatePaymentInfo).performClick(); return started(grace) != null; });
        assertEquals("https://play.google.com/store/account/subscriptions?sku=10003&package=com.norriro", started(grace).getDataString());
    }

    @Test
    public void upgradeScreenOpensThePlansOrCloses() throws Exception {
        parent("upgrade@example.com");
        withChildren();
        Activity upgrade = Robolectric.buildActivity(PaymentPlanUpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.btnUpgradeNow).performClick();
        // "Upgrade now" opens the plan screen.
        assertEquals(InitPaymentActivity.class.getName(), started(upgrade).getComponent().getClassName());
        upgrade.findViewById(R.id.btn_free_plan).performClick();
        // The free-plan button only closes the prompt.
        assertTrue(upgrade.isFinishing());
    }
}
