/*
 * Covers the free plan's one-child limit. `limitScreen` creates one child through the API, can
 * mark it monitored, then taps add on the home screen, which opens the limit screen instead of the
 * add flow. With no monitored child, the change-plan button opens payment. With a monitored child
 * it shows a warning dialog and starts nothing.
 */
package com.norriro.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.parent.ui.activity.NoMoreChildActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.rest.service.client.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J15: at the free plan's one child, adding opens the limit screen, which offers an upgrade. */
public class ChildLimitTest extends HomeTest {

    static NoMoreChildActivity limitScreen(boolean monitored) throws Exception {
        // One child created through the API puts the parent at the limit.
        String childId = ParentHomeTest.child("Mia", "different_device");
        if (monitored) {
            JsonObject on = new JsonObject();
            on.addProperty("isMonitored", true);
            ApiClient.getInstance().getApiClient().updateChildMonitoringStatus(childId, on).execute();
        }
        ParentHomeActivity home = home();
        home.findViewById(R.id.btnAddChild).performClick();
        NoMoreChildActivity limit = next(home);
        // The button's tag is set to UPGRADE_PLAN once the screen has loaded its data; clicking
        // earlier could act on a different tag.
        waitFor(() -> "UPGRADE_PLAN".equals(limit.findViewById(R.id.btnChangePlan).getTag()));
        return limit;
    }

    @Test
    public void atTheLimitUpgradeOpensPayment() throws Exception {
        parent("limit1@example.com");
        NoMoreChildActivity limit = limitScreen(false);
        limit.findViewById(R.id.btnChangePlan).performClick();
        assertEquals(InitPaymentActivity.class.getName(), shadowOf(limit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeWhileAChildIsMonitoredWarns() throws Exception {
        parent("limit2@example.com");
        NoMoreChildActivity limit = limitScreen(true);
        limit.findViewById(R.id.btnChangePlan).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(limit.getString(R.string.monitoring_child_warning_all), ((TextView) warning.findViewById(R.id.tvTitle)).getText().toString());
        // Nothing is started, so the warning stands in the way of the upgrade.
        assertNull(shadowOf(limit).getNextStartedActivity());
    }
}
