package com.norriro.child.service;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.norriro.child.service.receiver.DeviceAdminReceiver;
import com.norriro.child.ui.activity.PermissionFlow;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.firebase.ChildMonitoringNotification;
import com.norriro.helpers.DateUtils;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.Permission.PermissionLogs;
import com.norriro.rest.service.payload.Permission.SendPermissionLogs;
import com.norriro.session.SessionManager;
import com.norriro.utility.UsageMonitor;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;


/**
 * Uninstall protection on the child device: the permission watcher service and the event that
 * opens the protection screen.
 */
public class Admin {

    /**
     * EventBus event; when enabled, the home screens open UninstallProctectionActivity.
     */
    public static class ProtectionScreenEvent {
        private final boolean enabled;

        public ProtectionScreenEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * Foreground service that checks the monitoring permissions every few seconds on a child
     * device. Each change from the previous check is logged to the server for the parent; a
     * revoked one also posts a sticky ProtectionScreenEvent.
     */
    public static class PermissionListenerService extends Service {
        private static final long CHECK_INTERVAL_MILLIS = 5000;
        private static final String[] PERMISSION_NAMES = {"ADMIN_PERMISSION", "ACCESSIBILITY_PERMISSION", "APP_USAGE_PERMISSION", "OVERLAY_PERMISSION"};
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean[] lastGranted;
        private final Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                checkPermissions();
                handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(ChildMonitoringNotification.notificationId(), ChildMonitoringNotification.buildNotification(this));
            handler.removeCallbacks(checkTask);
            handler.post(checkTask);
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(checkTask);
            super.onDestroy();
        }

        private void checkPermissions() {
            // A parent-only device has nothing to protect.
            if (!SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsChild")
                    && !SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsBoth")) return;
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            boolean[] granted = {
                    devicePolicyManager == null || devicePolicyManager.isAdminActive(new ComponentName(this, DeviceAdminReceiver.class)),
                    PermissionFlow.isAccessibilityServiceEnabled(this),
                    UsageMonitor.hasUsageStatsPermission(this),
                    Settings.canDrawOverlays(this)};
            ArrayList<PermissionLogs> logs = new ArrayList<>();
            boolean revoked = false;
            for (int i = 0; lastGranted != null && i < granted.length; i++) {
                if (granted[i] != lastGranted[i]) {
                    logs.add(new PermissionLogs(SessionManager.getInstance().getChildId(), SessionManager.getInstance().getParentId(),
                            DateUtils.nowUtc(), PERMISSION_NAMES[i], !granted[i]));
                    revoked |= !granted[i];
                }
            }
            lastGranted = granted;
            if (revoked) EventBus.getDefault().postSticky(new ProtectionScreenEvent(true));
            if (logs.isEmpty()) return;
            SendPermissionLogs permissionLogs = new SendPermissionLogs();
            permissionLogs.setPermissionLogsArrayList(logs);
            ChildMonitorUtils.sendQuietly(ApiClient.getInstance().getApiClient().sendChildPermissionLog(permissionLogs));
        }
    }
}
