package com.norriro.child.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.child.service.accessibility.AppAccessibilityService;
import com.norriro.child.service.location.LocationHelper;
import com.norriro.child.service.receiver.DeviceAdminReceiver;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.UsageMonitor;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Walks the device through required permissions one at a time, in fixed order: device admin,
 * accessibility (unless skipped), usage access, overlay. Each settings screen is opened with a
 * request code that the host activity passes to handlePermissionResult.
 */
public class PermissionFlow {

    private Activity activity;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private  ArrayList<String> titles;
    private Timer overlayPoll;

    public static  String uninstallProtectionTitle = "Activate Uninstall Protection";
    public static  String accessibilityPermissionTitle = "Activate Accessibility Permission";
    public static  String locationPermissionTitle = "Activate Location Permission";
    public static  String usagePermissionTitle = "Activate Usage Permission";
    public static  String questionnairePermissionTitle =  "Activate Questionnaire";

    public static String accessibilityDescription = "This setting will monitor if your child changes the settings or permissions on this device. It is to protect the KidShield app from being disabled by your child.";
    public static String uninstallProtectionDescription = "This will prevent a user from uninstalling KidShield without your knowledge.";
    public static String appMonitoringDescription = "This permission is required to enable KidShield’s App monitoring service.";
    public static String educationDescription = "Activating this feature will provide educational interactive content for your child or the user of this device.";
    public static String locationDescription = "Activating this feature will help you know where your child is at all times.";

    /**
     * titles, descriptions and iconResIds are parallel lists sharing indices; each
     * collectMissingPermissions call adds to all three together.
     */
    public ArrayList<String> descriptions = new ArrayList<>();
    public ArrayList<Integer> iconResIds = new ArrayList<>();

    /**
     * devicePolicyManager may be null; every admin check below then treats admin as granted.
     */
    public PermissionFlow(Activity activity){
        this.activity = activity;
        devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(activity, DeviceAdminReceiver.class);
        titles = new ArrayList<>();
        descriptions = new ArrayList<>();
        iconResIds = new ArrayList<>();
    }

    public static Boolean isLocationGranted(Context context){
        return false;
    }

    /**
     * Enabled only when ACCESSIBILITY_ENABLED is 1 and the colon-separated service list holds
     * "package/canonical class", compared ignoring case. A missing setting counts as 0. Example:
     * "pkg/pkg.AppAccessibilityService:other/other.Svc" matches on its first entry.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        final String service = context.getPackageName() + "/" + AppAccessibilityService.class.getCanonicalName();
        int enabled = 0;
        try {
            enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (enabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    // Private method to handle the device admin request
    private void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.add_admin_extra_app_text));
        // Request code 300 routes the result to handlePermissionResult.
        activity.startActivityForResult(intent, 300);
    }


    /**
     * The dialog cannot be cancelled. Continue restarts from the first missing permission; Cancel
     * closes the whole task.
     */
    private void showPermissionsDialog(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("Important Permissions");
        builder.setCancelable(false);
        builder.setMessage("Permissions are neccessary to run normal flow of application.");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestNextPermission();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finishAndRemoveTask();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks every 500 ms on a Timer thread, starting after 500 ms. Once overlays are allowed, it
     * stops and restarts PermissionAccessActivity in a fresh task. This runs alongside the
     * request-code 800 result path. Exceptions are logged and polling continues. A new poll
     * replaces the one before, and a poll ends once the activity is finishing.
     */
    private void startOverlayPermissionPoll() {
        final Timer timer = new Timer();
        if (overlayPoll != null) overlayPoll.cancel();
        overlayPoll = timer;

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This method will be called periodically to check the status of the overlay permission
                try {
                    if (activity.isFinishing()) {
                        timer.cancel(); // The user left the screen: stop polling for it
                        return;
                    }
                    if (Settings.canDrawOverlays(activity)) {
                        timer.cancel(); // Stop the timer once permission is granted
                        activity.startActivity(new Intent(activity, PermissionAccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        activity.finishAffinity();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500, 500);
    }

    /**
     * Admin (or no policy manager), usage access and overlay are always required. Accessibility is
     * required unless SKIP_ACCESSBILITY_PERMISSION is set. Location is not checked.
     */
    public Boolean hasAllPermissions() {
        boolean hasPermissions = (devicePolicyManager == null || devicePolicyManager.isAdminActive(adminComponent))
               &&  UsageMonitor.hasUsageStatsPermission(activity) && Settings.canDrawOverlays(activity);

        if (!hasPermissions) return false;
        if (PrefsHelper.getBoolean("SKIP_ACCESSBILITY_PERMISSION")) return hasPermissions;

        return isAccessibilityServiceEnabled(activity);
    }

    /**
     * Adds at most one entry per call: the first missing permission in order. The lists are not
     * cleared, so repeated calls on one instance accumulate entries.
     */
    public ArrayList<String> collectMissingPermissions() {

        if (devicePolicyManager != null && !devicePolicyManager.isAdminActive(adminComponent)) {
            titles.add(uninstallProtectionTitle);
            descriptions.add(uninstallProtectionDescription);
            iconResIds.add(R.drawable.admin_permission_desp);
        } else if (!isAccessibilityServiceEnabled(activity) && !PrefsHelper.getBooleanOrDefault("SKIP_ACCESSBILITY_PERMISSION" , false)) {
            titles.add(accessibilityPermissionTitle);
            descriptions.add(accessibilityDescription);
            iconResIds.add(R.drawable.accessbility_desp);
        } else if (!UsageMonitor.hasUsageStatsPermission(activity)) {
            titles.add(usagePermissionTitle);
            descriptions.add(appMonitoringDescription);
            iconResIds.add(R.drawable.app_usage_desp);
        } else if (!Settings.canDrawOverlays(activity)) {
            titles.add(questionnairePermissionTitle);
            descriptions.add(educationDescription);
            iconResIds.add(R.drawable.overlay_desp);
        } else if (!isLocationGranted(activity)) {
            titles.add(locationPermissionTitle);
            descriptions.add(locationDescription);
            iconResIds.add(R.drawable.location_permission_desp);
        }

        return titles;
    }

    /**
     * GPS must be on; otherwise location permission is requested and nothing navigates. Child mode
     * clears the task for ChildHomeActivity. Parent mode starts ParentHomeActivity and then
     * finishes this task's activities.
     */
    public void navigateAfterPermissions() {
        new LocationHelper(activity).checkGpsEnabled(new LocationHelper.GpsStateListener() {
            @Override
            public void onResult(boolean isGPSEnabled) {
                if (isGPSEnabled) {
                    if (SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsChild")) {

                        if (PrefsHelper.getBoolean("KEY_NEW_CHILD_SETUP_STARTED")) {
                            ChildMonitorUtils.sendNotificationRequest(PrefsHelper.getString("childId"), activity, "CHILD_PERMISSION_GIVEN");
                            PrefsHelper.putBoolean("KEY_NEW_CHILD_SETUP_STARTED", false);
                        }
                        activity.startActivity(new Intent(activity, ChildHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        activity.startActivity(new Intent(activity, ParentHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        activity.finishAffinity();
                    }
                } else {
                    LocationHelper locationHelper = new LocationHelper(activity);
                    locationHelper.requestLocationPermission();
                }
            }
        });
    }

    public void requestNextPermission() {
        // Set on every call, whichever branch runs.
        AppUtils.isBusy = true;
        if (devicePolicyManager != null && !devicePolicyManager.isAdminActive(adminComponent)) {
            requestDeviceAdmin();
        } else if (!isAccessibilityServiceEnabled(activity) && !PrefsHelper.getBoolean("SKIP_ACCESSBILITY_PERMISSION")) {
            // Stores which settings request is pending before leaving for the settings screen.
            PrefsHelper.putBoolean("REQUEST_ACCESSIBILITY_PERMISSION", true);
            activity.startActivityForResult (new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 400);
        }
        else if (!UsageMonitor.hasUsageStatsPermission(activity)) {
            PrefsHelper.putBoolean("REQUEST_USEAGE_PERMISSION", true);
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 700);
        } else if (!Settings.canDrawOverlays(activity)) {
            // The poll starts before the settings screen opens.
            startOverlayPermissionPoll();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 800);
        } else {
            navigateAfterPermissions();
        }

    }


    /**
     * Codes match those used when each screen was opened; unknown codes are ignored. The result
     * code is not used, and the permission state is checked directly. Granted moves to the next
     * permission; denied shows the dialog.
     */
    public void handlePermissionResult(int requestCode ) {
        switch (requestCode) {
            case 300:
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    requestNextPermission();
                    Toast.makeText(activity, "Admin Permission Granted", Toast.LENGTH_SHORT).show();
                }else{
                    showPermissionsDialog();
                    Toast.makeText(activity, "Admin Permission Not Granted", Toast.LENGTH_SHORT).show();
                }
                break;
            case 400:
                // The skip flag is not consulted here; this screen opens only when the flag is not
                // set.
                if (isAccessibilityServiceEnabled(activity)) {
                    requestNextPermission();
                    Toast.makeText(activity, "Accessibility Permission Granted", Toast.LENGTH_SHORT).show();
                }else{
                    showPermissionsDialog();
                    Toast.makeText(activity, "Accessibility Permission Not granted", Toast.LENGTH_SHORT).show();
                }
                break;
            case 700:
                if (UsageMonitor.hasUsageStatsPermission(activity)) {
                    requestNextPermission();
                    Toast.makeText(activity, "Data Usage Permission Granted", Toast.LENGTH_SHORT).show();
                }else{
                    showPermissionsDialog();
                    Toast.makeText(activity, "Data Usage Permission Not Granted", Toast.LENGTH_SHORT).show();
                }
                break;
            case 800:
                if (Settings.canDrawOverlays(activity)) {
                    requestNextPermission();
                    Toast.makeText(activity, "System Overlay Granted", Toast.LENGTH_SHORT).show();
                }else{
                    showPermissionsDialog();
                    Toast.makeText(activity, "System Overlay Not Granted", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
