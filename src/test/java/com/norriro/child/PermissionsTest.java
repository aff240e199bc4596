/*
 * Drives a paired child device through the monitoring permission screen. Each tap on the grant
 * button launches a system settings screen for a result. `answer` checks which screen was opened,
 * lets a lambda change the shadowed system state as the user would, then delivers RESULT_OK so the
 * flow can move on. The happy path asks for device admin, accessibility, usage access, overlay and
 * then location, ends on the child home and pushes code 812 to the parent. The other cases cover a
 * refused admin request that a dialog asks for again, and a refused overlay that was cancelled and
 * must not reopen any app screen when granted later.
 */
package com.norriro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.child.ui.activity.PermissionFlow;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** J23: the paired phone walks through the monitoring permissions to the child home. */
public class PermissionsTest extends ChildDeviceTest {

    /** The settings screen the flow opened must be the given one; the user acts there, then comes back. */
    private static void answer(Activity from, String action, Runnable user) {
        // Popping the next launch-for-result consumes one pending request, so `answer` calls must
        // follow the flow's order, and an unexpected screen fails the action check below.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // The user's action runs before the result arrives, so whatever the flow checks on return
        // already sees the changed permission state.
        user.run();
        // RESULT_OK with no data is delivered even when the lambda granted nothing, so a refusal
        // can only show up through the system state the flow reads.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void grantingEveryPermissionEndsOnTheChildHome() throws Exception {
        PermissionAccessActivity access = pairedChild();
        assertEquals(PermissionFlow.uninstallProtectionTitle, ((TextView) access.findViewById(R.id.tvPermissionTitle)).getText().toString());
        access.findViewById(R.id.btnGrantPermission).performClick();
        answer(access, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ChildDeviceTest::grantAdmin);
        answer(access, Settings.ACTION_ACCESSIBILITY_SETTINGS, ChildDeviceTest::grantAccessibility);
        answer(access, Settings.ACTION_USAGE_ACCESS_SETTINGS, () -> setUsageAccess(AppOpsManager.MODE_ALLOWED));
        // The overlay screen is only checked and never answered; its return comes from the flow's
        // poll after the permission flips, not from a delivered result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(access).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        access = open(access); // the overlay poll brings the permission screen back
        assertEquals(PermissionFlow.locationPermissionTitle, ((TextView) access.findViewById(R.id.tvPermissionTitle)).getText().toString());
        access.findViewById(R.id.btnGrantPermission).performClick();
        // The names the activity asked for are kept so the result callback receives exactly that
        // array.
        String[] asked = shadowOf(access).getLastRequestedPermission().requestedPermissions;
        grantLocation();
        // Location is granted in the shadow before the callback, so the system state matches the
        // three GRANTED results; 600 is the request code handed back.
        access.onRequestPermissionsResult(600, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(nextScreen(access).get() instanceof ChildHomeActivity);
        // Waits until the parent's token has received a push carrying code 812.
        await(() -> hasCode(pushes(parentToken), 812));
    }

    @Test
    public void aRefusedPermissionIsAskedForAgain() throws Exception {
        PermissionAccessActivity access = pairedChild();
        access.findViewById(R.id.btnGrantPermission).performClick();
        // An empty action means the user leaves the admin screen without granting, and the flow
        // answers with a dialog.
        answer(access, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, () -> { });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button asks again; idling 100 ms lets the posted launch run before it is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(access).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aScreenLeftAfterRefusingTheOverlayStaysClosed() throws Exception {
        PermissionAccessActivity access = pairedChild();
        access.findViewById(R.id.btnGrantPermission).performClick();
        answer(access, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ChildDeviceTest::grantAdmin);
        answer(access, Settings.ACTION_ACCESSIBILITY_SETTINGS, ChildDeviceTest::grantAccessibility);
        answer(access, Settings.ACTION_USAGE_ACCESS_SETTINGS, () -> setUsageAccess(AppOpsManager.MODE_ALLOWED));
        // The overlay is refused twice: Continue on the first dialog retries, and Cancel on the
        // second gives up.
        answer(access, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, () -> { });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Continue
        idle(100);
        answer(access, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, () -> { });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancel
        idle(100);
        ShadowSettings.setCanDrawOverlays(true); // allowed later from the phone's settings
        // The sleep outlasts any overlay poll, so a poll still running after Cancel would already
        // have launched its screen by now.
        Thread.sleep(1500);
        // Drains every started intent; settings screens are opened by action with no component, so
        // any intent that names a component is an app screen opened after Cancel.
        for (Intent opened; (opened = shadowOf(access).getNextStartedActivity()) != null; )
            assertEquals("only the settings screens were opened", null, opened.getComponent());
    }
}
