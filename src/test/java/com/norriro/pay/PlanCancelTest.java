/*
 * Checks the payment menu's cancel and deactivate paths and the check that blocks them. For a paid
 * plan, the path runs from the menu to a warning screen, then a confirmation dialog, then a view
 * intent for the Play subscriptions page carrying the sku given to onPlan. For the free plan, the
 * path runs from the menu to a deactivate screen, then the phone-code steps, then the tutorial,
 * and the server then reports the parent as not activated. Each test sets up the parent, then the
 * plan if any, then withChildren, before PlanViewTest.menu opens the menu and waits for the
 * expected plan title.
 */
package com.norriro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.parent.ui.activity.Payment.PaymentCancelWarningActivity;
import com.norriro.parent.ui.activity.Payment.PaymentMenuActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J34: cancelling a paid plan on Play, deactivating the free plan through the OTP flow. */
public class PlanCancelTest extends PayTest {

    @Test
    public void cancellingAPaidPlanOpensPlaySubscriptions() throws Exception {
        parent("cancel@example.com");
        // The token is the purchase token the plan is recorded with; the sku reappears in the Play
        // URL checked at the end.
        onPlan("10007", "tok-cancel");
        // Called after onPlan and before the menu opens.
        withChildren();
        // Returns only once the menu shows "Duo Yearly", so the cancel row acts on the loaded
        // plan.
        PaymentMenuActivity menu = PlanViewTest.menu("Duo Yearly");
        menu.findViewById(R.id.layoutCancel).performClick();
        PaymentCancelWarningActivity warning = next(menu);
        // Only the prefix is compared because the header ends with the plan's end date, which
        // depends on when the plan was recorded.
        assertTrue(text(warning, R.id.tvHeader).startsWith("Cancel your Duo Yearly plan? It stays active until "));
        warning.findViewById(R.id.btnCancel).performClick();
        // The confirmation dialog's button under the id btnRemoveChild confirms; tapping it is
        // what makes the warning screen start the Play intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveChild).performClick();
        Intent play = started(warning);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Both the sku from onPlan and the app's package go into the query string, so Play opens
        // on this one subscription.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=10007&package=com.norriro", play.getDataString());
    }

    @Test
    public void deactivatingTheFreePlanDeactivatesTheAccountAfterTheSmsCode() throws Exception {
        parent("uno@example.com");
        withChildren();
        String id = parentId();
        PaymentMenuActivity menu = PlanViewTest.menu("Uno");
        // On the free plan there is no purchase history, so the row is hidden rather than empty.
        assertEquals(View.GONE, menu.findViewById(R.id.layoutPaymentHistory).getVisibility());
        menu.findViewById(R.id.layoutDeactivatePlan).performClick();
        // The deactivate row reuses a screen retitled for this flow, checked on the next line.
        Activity forgot = next(menu);
        assertEquals("Deactivate free plan", text(forgot, R.id.tvHeader));
        // Drives the phone-code steps from that screen and returns the last screen, whose next
        // start is awaited below.
        Activity submit = byPhoneCode(forgot);
        assertEquals(TutorialActivity.class.getName(), waitStarted(submit).getComponent().getClassName());
        // The server, not the app, is asked, so the check shows the deactivation reached the
        // backend.
        assertEquals(Boolean.FALSE, api().getAllChildAddedInfo(id).execute().body().getResult().getActivated());
    }

    @Test
    public void aMonitoredChildBlocksCancellingAndDeactivating() throws Exception {
        parent("busy@example.com");
        onPlan("10003", "tok-busy");
        withChildren("Mia");
        // The same body shape the parent's monitoring switch sends: on, with a time of "60".
        JsonObject on = new JsonObject();
        on.addProperty("isMonitored", true);
        on.addProperty("childMonitoringTime", "60");
        // Takes the id of the first child in the list that withChildren("Mia") stored in the
        // session, so Mia is the child switched on.
        api().updateChildMonitoringStatus(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0).getChild_id(), on).execute();
        // Runs again after the status change and before the menu opens.
        withChildren();
        PaymentMenuActivity menu = PlanViewTest.menu("Super");
        menu.findViewById(R.id.layoutCancel).performClick();
        // Cancel's dialog names no child, while deactivate's below names Mia; both read tvTitle
        // from the latest dialog's window.
        assertEquals("Monitoring is on for one of your children. Turn it off first.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvTitle));
        menu.findViewById(R.id.layoutDeactivatePlan).performClick();
        assertEquals("Monitoring is on for Mia. Turn it off first.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvTitle));
        // Both actions stop at a dialog, so the menu has started no screen.
        assertNull(started(menu));
    }
}
