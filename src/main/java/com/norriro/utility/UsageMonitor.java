package com.norriro.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.Base64;

import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.result.AppUsageRecord;
import com.norriro.helpers.DateUtils;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.io.ByteArrayOutputStream;

/**
 * Checks around the child device's usage monitoring: usage access, recording app usage, running
 * services and starting screens from a service.
 */
public class UsageMonitor {

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Makes one usage query for the last day, so the system lists this app on the usage access
     * settings screen that the child's permission flow opens later. The result is not used.
     */
    public static void initMonitoring(Activity activity) {
        UsageStatsManager usm = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 60 * 60 * 1000L, now);
    }

    /**
     * Stores each app's daily usage that was used since the last call as an AppUsageStats row for
     * the upload. A row's start is its day's start, so a later row for the same day replaces it on
     * the server. The first call looks one day back.
     */
    public static void recordUsage(Context context) {
        long now = System.currentTimeMillis();
        long since = Long.parseLong(PrefsHelper.getString("usageRecordedUntil", String.valueOf(now - 24 * 60 * 60 * 1000L)));
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        PackageManager pm = context.getPackageManager();
        int id = AppDataAccess.getLastUsageStatId();
        for (UsageStats stats : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, since, now)) {
            if (stats.getTotalTimeInForeground() == 0 || stats.getLastTimeUsed() < since) continue;
            String pkg = stats.getPackageName(), name = pkg, icon = "";
            try {
                name = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
                icon = encodeIcon(pm.getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since: the package name stands for it, with no icon
            }
            AppDataAccess.insertAppUsageRecord(new AppUsageRecord(++id, SessionManager.getInstance().getChildId(), name, pkg,
                    DateUtils.utc(stats.getFirstTimeStamp()), DateUtils.utc(stats.getLastTimeUsed()), false, icon,
                    DateUtils.nowUtc(), String.valueOf(stats.getTotalTimeInForeground() / 1000)));
        }
        PrefsHelper.putString("usageRecordedUntil", String.valueOf(now));
    }

    /** The icon as Base64 PNG, the form the parent's app list decodes. */
    private static String encodeIcon(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the screen from a non-activity context (a new task), ignoring a missing target.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
