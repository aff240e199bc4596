/*
 * Tests the child home on a phone paired and granted every permission by
 * ChildDeviceTest.childHome. In the first test the parent's monitoring switch is set on the server
 * through parentSetsMonitoring, the queued push is handed to the app with PushDelivery.deliver,
 * and the home's status text, stored preferences and started services are checked. The second test
 * runs the permission watcher service, revokes the overlay permission, and checks the protection
 * screen, the push to the parent and the way back to the permission steps.
 */
package com.norriro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norriro.Common.UI.activity.UninstallProctectionActivity;
import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.child.service.Admin;
import com.norriro.child.service.questionnaire.QuestionnaireService;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import stub.fcm.PushDelivery;

/** J24: the child home shows and follows the monitoring state the parent sets; revoked permissions are caught. */
public class ChildHomeTest extends ChildDeviceTest {

    private static String status(ChildHomeActivity home) {
        return ((TextView) home.findViewById(R.id.tvChildMonitoringStatus)).getText().toString();
    }

    @Test
    public void monitoringStartsAndStopsOnTheParentsPush() throws Exception {
        ChildHomeActivity home = childHome();
        assertTrue(((TextView) home.findViewById(R.id.tvChildName)).getText().toString().contains("Mia"));
        assertEquals(home.getString(R.string.child_monitoring_inactive), status(home));

        parentSetsMonitoring(true, 30);
        // Each change of the parent's switch queues exactly one push for the child.
        assertEquals(1, PushDelivery.deliver(app()));
        idle(100);
        assertEquals(home.getString(R.string.child_monitoring_active), status(home));
        assertEquals("CHILD_MONITORING_IN_PROGRESS", PrefsHelper.getString("CHILD_MONITORING_STATE"));
        // The minutes the parent sent are stored as the pending monitoring time.
        assertEquals(30, PrefsHelper.getInt("totalPendingMonitoringTime"));
        // Other services may have been started before this one, so started services are skipped
        // until the questionnaire service is found.
        Intent service = shadowOf(app()).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(QuestionnaireService.class.getName()))
            service = shadowOf(app()).getNextStartedService();
        assertTrue("questionnaire service started", service != null);

        // Off is sent with -1 minutes.
        parentSetsMonitoring(false, -1);
        assertEquals(1, PushDelivery.deliver(app()));
        idle(100);
        assertEquals(home.getString(R.string.child_monitoring_inactive), status(home));
        assertEquals("", PrefsHelper.getString("CHILD_MONITORING_STATE"));
    }

    @Test
    public void aRevokedPermissionIsReportedAndOpensTheProtectionScreen() throws Exception {
        childHome();
        // Takes the pushes already queued for the parent, so the wait below looks only at those
        // sent after the revocation.
        pushes(parentToken);
        ServiceController<Admin.PermissionListenerService> watcher = Robolectric.buildService(Admin.PermissionListenerService.class).create().startCommand(0, 1);
        idle(100);
        ShadowSettings.setCanDrawOverlays(false);
        // Five seconds of idle time let the watcher notice that the overlay permission is gone.
        idle(5000);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        while (opened != null && !opened.getComponent().getClassName().equals(UninstallProctectionActivity.class.getName()))
            opened = shadowOf(app()).getNextStartedActivity();
        assertTrue("protection screen opened", opened != null);
        // The revocation reaches the parent as a push with code 805.
        await(() -> hasCode(pushes(parentToken), 805));
        UninstallProctectionActivity protection = Robolectric.buildActivity(UninstallProctectionActivity.class, opened).setup().get();
        protection.findViewById(R.id.btnRestoreProtection).performClick();
        assertStarted(PermissionAccessActivity.class, shadowOf(protection).getNextStartedActivity());
        // Stops the watcher so that it does not keep checking after the test.
        watcher.destroy();
    }
}
