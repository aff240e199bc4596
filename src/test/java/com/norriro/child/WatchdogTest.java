/*
 * Checks the accessibility watchdog. When the service connects with the
 * REQUEST_ACCESSIBILITY_PERMISSION flag set, it reopens the permission screen and clears the flag.
 * After that, a click starts the permission screen again only when it comes from the settings
 * package and carries the usage-access or screen-overlay label. `tap` builds the synthetic click
 * events.
 */
package com.norriro.child;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityEvent;

import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.child.service.accessibility.AppAccessibilityService;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** J28: the accessibility watchdog sends the child back to the permission screen from the settings it must not touch. */
public class WatchdogTest extends ChildDeviceTest {

    private static AccessibilityEvent tap(String packageName, String text) {
        // A click event whose text list carries the tapped label is all the service is given to
        // inspect.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        event.setPackageName(packageName);
        event.getText().add(text);
        return event;
    }

    @Test
    public void tappingUsageAccessOrOverlayInSettingsReopensThePermissionScreen() throws Exception {
        PrefsHelper.putBoolean("REQUEST_ACCESSIBILITY_PERMISSION", true); // the permission flow sent the user here
        ServiceController<AppAccessibilityService> controller = Robolectric.buildService(AppAccessibilityService.class).create();
        AppAccessibilityService service = controller.get();
        // onServiceConnected is normally called by the system on binding and is not public, so
        // reflection invokes it after create.
        java.lang.reflect.Method connected = AppAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        assertStarted(PermissionAccessActivity.class, shadowOf(app()).getNextStartedActivity());
        assertFalse(PrefsHelper.getBoolean("REQUEST_ACCESSIBILITY_PERMISSION"));

        String settings = service.getString(R.string.packagename_settings);
        // Two negatives: the settings package with an unrelated label, and the right label from
        // another package; neither may start anything.
        service.onAccessibilityEvent(tap(settings, "Wi-Fi"));
        service.onAccessibilityEvent(tap("com.example.other", service.getString(R.string.data_usage_access)));
        assertNull(shadowOf(app()).getNextStartedActivity());
        service.onAccessibilityEvent(tap(settings, service.getString(R.string.data_usage_access)));
        assertStarted(PermissionAccessActivity.class, shadowOf(app()).getNextStartedActivity());
        service.onAccessibilityEvent(tap(settings, service.getString(R.string.screen_overlay)));
        assertStarted(PermissionAccessActivity.class, shadowOf(app()).getNextStartedActivity());
    }
}
