/*
 * Runs one monitoring cycle on a paired child. The parent turns monitoring on, the child finishes
 * its permissions, and the test seeds system usage statistics for an installed game app and a
 * phone position. When the parent turns monitoring off and the pushes are delivered, the test
 * polls the server until it sees the usage row, then the emptied local upload table, then exactly
 * one child log. The last check is the parent's location read. The geocoder shadow from
 * LocationTest is installed for the whole class through @Config.
 */
package com.norriro.child;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;

import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.db.access.AppDataAccess;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.GetChildLog;
import com.norriro.rest.service.responce.AppUsageInfo.AppUsageInfoResponce;
import com.norriro.rest.service.responce.AppUsageInfo.AppUsageInfoResult;
import com.norriro.rest.service.responce.ChildLogs.GetChildLogs;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import stub.fcm.PushDelivery;

/** J29: what the child did in a monitored cycle, and where the phone was, reach the parent's reads when the parent ends the cycle. */
@Config(shadows = LocationTest.AnsweringGeocoder.class)
public class UsageReportTest extends ChildDeviceTest {

    @Test
    public void usageAndTheCycleLogReachTheParent() throws Exception {
        PermissionAccessActivity access = pairedChild();
        parentSetsMonitoring(true, 30);
        homeAfterGranting(access);
        // Confirms the cycle is running before any usage is seeded, so the seeded stats fall
        // inside it.
        assertEquals("CHILD_MONITORING_IN_PROGRESS", PrefsHelper.getString("CHILD_MONITORING_STATE"));
        // The child played for ten minutes; the system's usage statistics know it.
        long now = System.currentTimeMillis();
        // The package is installed with a label and an icon so the report can resolve the name
        // "Games" and a red icon for it.
        PackageInfo games = new PackageInfo();
        games.packageName = "com.example.games";
        games.applicationInfo = new ApplicationInfo();
        games.applicationInfo.packageName = games.packageName;
        games.applicationInfo.nonLocalizedLabel = "Games";
        shadowOf(app().getPackageManager()).installPackage(games);
        shadowOf(app().getPackageManager()).setApplicationIcon(games.packageName, new ColorDrawable(Color.RED));
        // Daily stats cover the last hour; 600000 ms in the foreground is the ten minutes, last
        // used one minute ago.
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.games").setFirstTimeStamp(now - 3600000)
                        .setLastTimeStamp(now).setLastTimeUsed(now - 60000).setTotalTimeInForeground(600000).build());
        LocationTest.phoneAtStephansplatz();
        parentSetsMonitoring(false, -1);
        // Delivers the queued pushes to the app so the child reacts to the end of monitoring.
        PushDelivery.deliver(app());
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        await(() -> usage(api) != null);
        AppUsageInfoResult used = usage(api).getResult().get(0);
        assertEquals("com.example.games Games", used.getAppPackage() + " " + used.getAppName());
        // The icon travels as Base64 of an encoded bitmap; its first pixel decodes back to the red
        // of the seeded ColorDrawable.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(Base64.decode(used.getAppIcon(), 0), 0, Base64.decode(used.getAppIcon(), 0).length).getPixel(0, 0));
        await(() -> AppDataAccess.getUsageStatsForUpload().isEmpty()); // uploaded rows are dropped
        await(() -> { // the cycle's time-out log reached the server too
            try {
                // Both filter fields are null; exactly one entry is expected, for the single
                // cycle.
                GetChildLogs logs = api.getChildLogs(childId, new GetChildLog(null, null)).execute().body();
                return logs.getChildLogDetalsArrayList() != null && logs.getChildLogDetalsArrayList().size() == 1;
            } catch (java.io.IOException e) {
                // IOException is rethrown unchecked so the lambda fits `await`.
                throw new AssertionError(e);
            }
        });
        LocationTest.parentSeesStephansplatz(childId);
    }

    private AppUsageInfoResponce usage(ApiNorriRo api) {
        try {
            AppUsageInfoResponce body = api.getAppUsageInfo(childId).execute().body();
            // Returns null while the result is null or empty, so `await` keeps polling until a row
            // arrives; a null body throws, and that is wrapped as an AssertionError below.
            return body.getResult() == null || body.getResult().isEmpty() ? null : body;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
