package com.norriro.child;

import static org.junit.Assert.assertEquals;

import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.result.QuizResult;
import com.norriro.helpers.DateUtils;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.GetChildLog;
import com.norriro.rest.service.responce.AppUsageInfo.AppUsageInfoResponce;
import com.norriro.rest.service.responce.ChildLogs.GetChildLogs;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;

import stub.fcm.PushDelivery;

/** J29: what the child did in a monitored cycle reaches the parent's reads when the parent ends the cycle. */
public class UsageReportTest extends ChildDeviceTest {

    @Test
    public void usageAndTheCycleLogReachTheParent() throws Exception {
        PermissionAccessActivity access = pairedChild();
        parentSetsMonitoring(true, 30);
        homeAfterGranting(access);
        assertEquals("CHILD_MONITORING_IN_PROGRESS", PrefsHelper.getString("CHILD_MONITORING_STATE"));
        // A usage row where the upload reads it (AppUsageStats; this entity is named QuizResult in the given DAO).
        // The given code has no collector that writes these rows.
        AppDataAccess.insertQuizResult(new QuizResult(1, childId, "Games", "com.example.games", DateUtils.hoursAgoUtc(1),
                DateUtils.nowUtc(), false, "", DateUtils.nowUtc(), "600"));
        parentSetsMonitoring(false, -1);
        PushDelivery.deliver(app());
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        await(() -> usage(api) != null);
        assertEquals("com.example.games", usage(api).getResult().get(0).getAppPackage());
        GetChildLogs logs = api.getChildLogs(childId, new GetChildLog(null, null)).execute().body();
        assertEquals(1, logs.getChildLogDetalsArrayList().size());
    }

    private AppUsageInfoResponce usage(ApiNorriRo api) {
        try {
            AppUsageInfoResponce body = api.getAppUsageInfo(childId).execute().body();
            return body.getResult() == null || body.getResult().isEmpty() ? null : body;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
