/*
 * Watches clicks inside the settings package named by a string resource. When the clicked item's
 * first text matches either of two other string resources, it opens PermissionAccessActivity. On
 * connection it narrows its own event filter to click events from that package. If a stored flag
 * asks for it, it also clears the flag and launches the same activity once.
 */
package com.norriro.child.service.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.norriro.AppController;
import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.utility.UsageMonitor;
import com.norriro.utility.prefs.PrefsHelper;

public class AppAccessibilityService extends AccessibilityService
{
    /**
     * Filled and applied in onServiceConnected; events arriving before that use whatever
     * configuration the system gave the service.
     */
    private AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
        // Events without a package name are dropped before any string comparison.
        if (TextUtils.isEmpty( event.getPackageName() ))
        {
            return;
        }

        // An empty text list ends handling, so get(0) below has an element whenever the list
        // exists.
        if( event.getText() != null && event.getText().size() == 0 )
        {
            return;
        }
        try
        {
            // Both comparisons ignore case, and the first text entry must equal one of the two
            // resource strings as a whole, not just contain it.
            if(event.getPackageName().toString().equalsIgnoreCase(getString(R.string.packagename_settings))
             && (event.getText().get(0).toString().equalsIgnoreCase( getString(R.string.data_usage_access)) || event.getText().get(0).toString().equalsIgnoreCase( getString(R.string.screen_overlay))) )
            {
                UsageMonitor.startActivitySafely(AppAccessibilityService.this,new Intent( AppAccessibilityService.this, PermissionAccessActivity.class ));
                return;
            }
        }
        catch (Exception e)
        {
            // Failures are only printed; the event is not handled again.
            e.printStackTrace();
        }

        if(event.getPackageName().toString().equalsIgnoreCase(getString(R.string.packagename_settings)))
        {
            if(event.getText().get(0).toString().equalsIgnoreCase( getString(R.string.accessibility_service_name)))
            {
            }
        }
    }

    @Override
    public void onInterrupt()
    {

    }

    @Override
    protected void onServiceConnected()
    {
        // Only click events from the settings package reach this service, and notificationTimeout
        // spaces same-type events at least 100 ms apart.
        serviceInfo.eventTypes          = AccessibilityEvent.TYPE_VIEW_CLICKED;
        serviceInfo.packageNames        = new String[]{ getString(R.string.packagename_settings)};
        serviceInfo.feedbackType        = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        serviceInfo.notificationTimeout = 100;
        this.setServiceInfo( serviceInfo );

        if(PrefsHelper.getBoolean("REQUEST_ACCESSIBILITY_PERMISSION"))
        {
            // The flag is cleared before launching, so a later reconnect of the service does not
            // open the activity again.
            PrefsHelper.putBoolean( "REQUEST_ACCESSIBILITY_PERMISSION",false);
            Intent intent = new Intent( AppController.getAppContext(), PermissionAccessActivity.class );
            // NEW_TASK is needed because the activity is started from a service context, which has
            // no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
