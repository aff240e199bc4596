package com.norriro.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norriro.AppController;
import com.norriro.R;
import com.norriro.child.models.SendAppUsageStats;
import com.norriro.child.service.Admin.PermissionListenerService;
import com.norriro.child.service.location.LastLocationFetcher;
import com.norriro.child.service.questionnaire.QuestionnaireService;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.db.access.AppDataAccess;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.AppVersion;
import com.norriro.parent.models.LocationLogs;
import com.norriro.parent.models.SystemLogs;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.NewDeviceActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.parent.ui.activity.RemoveAccount.AccountRemovedSuccessActivity;
import com.norriro.parent.ui.activity.SendOtpActivity;
import com.norriro.parent.ui.activity.ShowChildPinActivity;
import com.norriro.parent.ui.activity.VerifyOTPEmailActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.OTPInfo;
import com.norriro.rest.service.payload.SendChildAppData;
import com.norriro.rest.service.payload.SendDeviceToken;
import com.norriro.rest.service.payload.SendLogs;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.ChildLogs.ChildLogDetals;
import com.norriro.rest.service.responce.Error;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.rest.service.responce.GradeInfo.GradeLevel;
import com.norriro.rest.service.responce.SignIn.SignInResult;
import com.norriro.session.SessionManager;
import com.norriro.utility.DeviceIdUtil;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.UsageMonitor;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's service layer: server calls with the session they read and write, routing after login,
 * and the child-side monitoring services.
 */
public class ChildMonitorUtils {

    public interface BooleanCallback {
        void onResult(Boolean result);
    }

    public interface FlagCallback {
        void onResult(boolean flag);
    }

    public interface GradeLevelCallback {
        void onGradeLevel(Response<GradeLevel> response);
    }

    public interface ResultCallback {
        void onResult(Object result);
    }

    private interface OnBody<T> {
        void on(T body);
    }

    private static final int FREE_PLAN_MINUTES = 120;
    private static Handler scheduleHandler;
    private static Runnable scheduledStart;

    private static ApiNorriRo api() {
        return ApiClient.getInstance().getApiClient();
    }

    private static SessionManager session() {
        return SessionManager.getInstance();
    }

    private static String deviceId() {
        return DeviceIdUtil.getAndroidId(AppController.getAppContext());
    }

    private static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    /**
     * ok gets the body of a 2xx answer; fail runs on anything else. A failed transport is shown on
     * ctx when there is one.
     */
    private static <T> void send(Call<T> call, Context ctx, LoadingDialog loader, OnBody<T> ok, Runnable fail) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (loader != null) loader.dismissSilently();
                if (response.isSuccessful() && response.body() != null) {
                    if (ok != null) ok.on(response.body());
                } else if (fail != null) {
                    fail.run();
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                if (loader != null) loader.dismissSilently();
                if (ctx != null) GetFailureError.getFailureError(t, ctx);
                else t.printStackTrace();
                if (fail != null) fail.run();
            }
        });
    }

    /** Sends the call and drops its answer; a failure is only printed. */
    public static <T> void sendQuietly(Call<T> call) {
        send(call, null, null, null, null);
    }

    /**
     * ok runs when the body reports 200 or 201; any other status shows the server's error on ctx.
     */
    private static void sendBase(Call<BaseResponce> call, Context ctx, LoadingDialog loader, Runnable ok) {
        send(call, ctx, loader, body -> {
            if (body.getStatusCode() == 200 || body.getStatusCode() == 201) {
                if (ok != null) ok.run();
            } else if (ctx != null) {
                showApiError(ctx, body.getError());
            }
        }, null);
    }

    private static LoadingDialog showLoader(Context ctx) {
        LoadingDialog loader = new LoadingDialog(ctx);
        loader.show();
        return loader;
    }

    private static void result(BooleanCallback cb, boolean value) {
        if (cb != null) cb.onResult(value);
    }

    private static int parseMinutes(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static List<ChildAddedInfoResult> sessionChildren() {
        GetAllChildAddedInfo info = session().getChildAddedInfo();
        if (info == null || info.getChildAddedInfo() == null || info.getChildAddedInfo().getResult() == null) {
            return Collections.emptyList();
        }
        return info.getChildAddedInfo().getResult();
    }

    private static ChildAddedInfoResult sessionChild(String childId) {
        for (ChildAddedInfoResult child : sessionChildren()) {
            if (same(child.getChild_id(), childId)) return child;
        }
        return null;
    }

    private static boolean isRole(String... roles) {
        for (String role : roles) {
            if (same(role, session().getLoggedInAs())) return true;
        }
        return false;
    }

    /**
     * Reloads the parent with its children into the session and the prefs the screens read.
     */
    private static void loadParentData(Context ctx, LoadingDialog loader, OnBody<GetAllChildAddedInfo> ok, Runnable fail) {
        send(api().getAllChildAddedInfo(session().getParentId()), ctx, loader, info -> {
            if (info.getStatusCode() != 200 || info.getResult() == null) {
                showApiError(ctx, info.getError());
                if (fail != null) fail.run();
                return;
            }
            session().setChildAddedinfo(info);
            SignInResult parent = info.getResult();
            session().setParentDeviceId(parent.getDevice_id());
            session().setSubscriptionId(parent.getSubscriptionId());
            PrefsHelper.putString("subscriptionStatus", parent.getSubscriptionStatus());
            PrefsHelper.putInt("maxChildAllowed", parent.getMaxChildsAllowed());
            PrefsHelper.putString("parentName", parent.getFirstname());
            PrefsHelper.putString("parentEmail", parent.getEmail());
            if (!TextUtils.isEmpty(parent.getappPIN())) PrefsHelper.putString("parent_pin", parent.getappPIN());
            ChildAddedInfoResult child = findChildByDevice(info.getChildAddedInfo(), ctx);
            if (child != null) saveChildSettings(child);
            ok.on(info);
        }, fail);
    }

    /**
     * Reloads the parent's data and opens the home screen of this device's role, clearing the task.
     * Without a role yet (just signed in) the role follows from which registered device this is:
     * the parent's own device first verifies its phone (SendOtpActivity); an unknown device goes to
     * NewDeviceActivity. cb gets whether a screen was opened.
     */
    public static void routeAfterLogin(Activity activity, BooleanCallback cb) {
        if (TextUtils.isEmpty(session().getParentId())) {
            AppUtils.resetAppToTutorial(activity, "routeAfterLogin: not logged in");
            result(cb, false);
            return;
        }
        loadParentData(activity, showLoader(activity), info -> {
            if (Boolean.FALSE.equals(info.getResult().getActivated())) {
                // A deactivated account is offered reactivation, verified by a code (114).
                ScheduleCounter.getInstance().setValue(114);
                activity.startActivity(new Intent(activity, ForgotPasswordActivity.class)
                        .putExtra("email", info.getResult().getEmail()).putExtra("mobile", info.getResult().getMobile()));
                result(cb, true);
                return;
            }
            ChildAddedInfoResult child = findChildByDevice(info.getChildAddedInfo(), activity);
            boolean ownDevice = same(deviceId(), info.getResult().getDevice_id());
            if (TextUtils.isEmpty(session().getLoggedInAs())) {
                if (ownDevice && child != null) {
                    session().setLoggedInAs("loggedInAsBoth");
                } else if (child != null) {
                    session().setLoggedInAs("loggedInAsChild");
                } else {
                    // On its own device the parent's role is set once the SMS code is verified (103).
                    activity.startActivity(new Intent(activity, ownDevice ? SendOtpActivity.class : NewDeviceActivity.class));
                    result(cb, true);
                    return;
                }
            }
            Class<?> home = ParentHomeActivity.class;
            if (isRole("loggedInAsChild")) {
                if (child == null) {
                    AppUtils.resetAppToTutorial(activity, "routeAfterLogin: no child on this device");
                    result(cb, false);
                    return;
                }
                home = ChildHomeActivity.class;
            }
            activity.startActivity(new Intent(activity, home).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            result(cb, true);
        }, () -> result(cb, false));
    }

    public static void showApiError(Context ctx, Error error) {
        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
            AppUtils.showToast(ctx, error.getErrorMessage());
        } else {
            AppUtils.showToast(ctx, ctx.getString(R.string.something_went_wrong));
        }
    }

    /**
     * The child whose registered device is this one, or null.
     */
    public static ChildAddedInfoResult findChildByDevice(ChildAddedInfo info, Context ctx) {
        if (info == null || info.getResult() == null) return null;
        String id = DeviceIdUtil.getAndroidId(ctx);
        for (ChildAddedInfoResult child : info.getResult()) {
            if (same(id, child.getDevice_id())) return child;
        }
        return null;
    }

    /**
     * Children carry no push token in their records, so the device binding decides.
     */
    public static ChildAddedInfoResult findChildByDeviceToken(ChildAddedInfo info) {
        return findChildByDevice(info, AppController.getAppContext());
    }

    /**
     * The first child of this parent that is being monitored now, or null.
     */
    public static ChildAddedInfoResult getMonitoringChild() {
        for (ChildAddedInfoResult child : sessionChildren()) {
            if (child.isMonitoring()) return child;
        }
        return null;
    }

    /**
     * Keeps the settings of the child this device runs as.
     */
    public static void saveChildSettings(ChildAddedInfoResult child) {
        session().setChildId(child.getChild_id());
        PrefsHelper.putString("childName", child.getChild_name());
        PrefsHelper.putString("questionnaireLevel", child.getQuestionnaireLevel());
        PrefsHelper.putString("gradeId", child.getGradeId());
        PrefsHelper.putInt("timeDuration", parseMinutes(child.getTimeoutDuration(), FREE_PLAN_MINUTES));
        PrefsHelper.putInt("bonusTime", parseMinutes(child.getBonusTime(), 0));
    }

    /**
     * Forgets the child this device ran as, when that child is the one removed.
     */
    public static void clearChildSession(String childId) {
        if (!same(childId, session().getChildId())) return;
        PrefsHelper.putString("CHILD_MONITORING_STATE", "");
        stopChildServices(AppController.getAppContext());
        session().setChildId("");
        PrefsHelper.putString("childName", "");
        PrefsHelper.putString("questionnaireLevel", "");
        PrefsHelper.putString("gradeId", "");
        if (isRole("loggedInAsBoth")) session().setLoggedInAs("loggedInAsParent");
        clearCachedData();
    }

    /**
     * Drops the stored questions, images and usage rows, so they are fetched again.
     */
    public static void clearCachedData() {
        AsyncTask.execute(() -> {
            AppDataAccess.deleteAllUsageStats();
            AppDataAccess.deleteAllAnswerOptions();
            AppDataAccess.deleteAllQuestions();
            AppDataAccess.deleteAllImages();
        });
    }

    /**
     * Adds a child. With a callback the child runs on this device, which is bound to it; the
     * session is reloaded before the callback. Without one the pairing key screen opens for result 2
     * (RESULT_OK once it deleted the child).
     */
    public static void addChild(Activity activity, AddChildInfo info, String parentPin, ResultCallback cb) {
        info.setParent(session().getParentId(), parentPin);
        if (cb != null) {
            info.setChild_type("same_device_child");
            info.setDeviceId(deviceId());
        }
        send(api().addChildInfo(info), activity, showLoader(activity), response -> {
            if (response.getStatusCode() != 200 && response.getStatusCode() != 201) {
                showApiError(activity, response.getError());
            } else if (cb == null) {
                activity.startActivityForResult(new Intent(activity, ShowChildPinActivity.class).putExtra("childId", response.getChildId()), 2);
            } else {
                loadParentData(activity, null, data -> cb.onResult(response), null);
            }
        }, null);
    }

    /**
     * Reads one child from the server; this device's own child also updates its settings. activity
     * (for the loader and errors) and cb may be null.
     */
    public static void fetchChildInfo(String childId, ResultCallback cb, Activity activity) {
        send(api().getChildInfo(childId), activity, activity == null ? null : showLoader(activity), body -> {
            if (!body.has("result")) {
                if (activity != null && body.has("error")) showApiError(activity, new Gson().fromJson(body.get("error"), Error.class));
                return;
            }
            ChildAddedInfoResult child = new Gson().fromJson(body.get("result"), ChildAddedInfoResult.class);
            if (same(child.getChild_id(), session().getChildId())) saveChildSettings(child);
            if (cb != null) cb.onResult(child);
        }, null);
    }

    /**
     * Re-reads this device's child; cb gets whether that worked.
     */
    public static void refreshChildInfo(FlagCallback cb) {
        send(api().getChildInfo(session().getChildId()), null, null, body -> {
            boolean found = body.has("result") && body.get("result").isJsonObject();
            if (found) saveChildSettings(new Gson().fromJson(body.get("result"), ChildAddedInfoResult.class));
            cb.onResult(found);
        }, () -> cb.onResult(false));
    }

    public static void fetchGradeLevel(Context ctx, GradeLevelCallback cb) {
        api().getGradeLevel().enqueue(new Callback<GradeLevel>() {
            @Override
            public void onResponse(Call<GradeLevel> call, Response<GradeLevel> response) {
                cb.onGradeLevel(response);
            }

            @Override
            public void onFailure(Call<GradeLevel> call, Throwable t) {
                GetFailureError.getFailureError(t, ctx);
            }
        });
    }

    /**
     * Free-plan minutes left today (an Integer); null when the server could not tell.
     */
    public static void fetchRemainingFreeTime(Context ctx, ResultCallback cb) {
        JsonObject range = new JsonObject();
        Calendar now = Calendar.getInstance();
        range.addProperty("fromDate", DateUtils.utcTimestampAgo(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        range.addProperty("toDate", DateUtils.nowUtc());
        send(api().getTotalMonitoringTime(session().getParentId(), range), ctx, null, body -> {
            if (body.has("statusCode") && body.get("statusCode").getAsInt() == 200 && body.has("grandTotalTimeSpend")) {
                int consumed = body.get("grandTotalTimeSpend").getAsInt();
                PrefsHelper.putValue("totalFreeMonitoringTimeConsume", consumed);
                cb.onResult(FREE_PLAN_MINUTES - consumed);
            } else {
                cb.onResult(null);
            }
        }, () -> cb.onResult(null));
    }

    public static void startPaymentFlow(Activity activity) {
        activity.startActivity(new Intent(activity, InitPaymentActivity.class));
    }

    /**
     * Switches a child's monitoring on the server. showLoader shows progress on ctx; applyHere also
     * starts or stops monitoring on this device when the child runs here.
     */
    public static void setChildMonitoringState(Context ctx, ChildAddedInfoResult child, boolean monitoring, boolean showLoader, boolean applyHere) {
        int minutes = monitoring ? parseMinutes(child.getTimeoutDuration(), FREE_PLAN_MINUTES) : -1;
        updateMonitoring(ctx, child, child.getChild_id(), monitoring, showLoader, applyHere, minutes);
    }

    public static void sendChildMonitoringStatus(Activity activity, String childId, boolean monitoring, boolean showLoader, boolean applyHere, int minutes) {
        updateMonitoring(activity, sessionChild(childId), childId, monitoring, showLoader, applyHere, minutes);
    }

    private static void updateMonitoring(Context ctx, ChildAddedInfoResult child, String childId, boolean monitoring,
                                         boolean showLoader, boolean applyHere, int minutes) {
        JsonObject state = new JsonObject();
        state.addProperty("isMonitored", monitoring);
        state.addProperty("childMonitoringTime", String.valueOf(minutes));
        sendBase(api().updateChildMonitoringStatus(childId, state), ctx, showLoader ? showLoader(ctx) : null, () -> {
            if (child != null) child.setMonitoring(monitoring);
            if (applyHere && same(childId, session().getChildId()) && isRole("loggedInAsChild", "loggedInAsBoth")) {
                if (monitoring) startChildMonitoring(AppController.getAppContext(), minutes);
                else deactivateChildDevice(AppController.getAppContext());
            }
        });
    }

    /**
     * Starts a monitoring cycle on this device: minutes of screen time (-1 keeps the child's
     * timeout), fresh question counters, and the monitoring services.
     */
    public static void startChildMonitoring(Context ctx, int minutes) {
        if (minutes < 0) minutes = PrefsHelper.getInt("timeDuration");
        PrefsHelper.putInt("timeDuration", minutes);
        PrefsHelper.putInt("totalPendingMonitoringTime", minutes);
        PrefsHelper.putInt("totalAttemptedQuestionIn15MinCycle", 0);
        PrefsHelper.putInt("totalCorrectAnswerIn15MinCycle", 0);
        PrefsHelper.putString("CHILD_MONITORING_STATE", "CHILD_MONITORING_IN_PROGRESS");
        restartChildServices(ctx);
    }

    public static void restartChildServices(Context ctx) {
        if (!UsageMonitor.isServiceRunning(ctx, QuestionnaireService.class)) {
            ContextCompat.startForegroundService(ctx, new Intent(ctx, QuestionnaireService.class));
        }
        if (!UsageMonitor.isServiceRunning(ctx, PermissionListenerService.class)) {
            ContextCompat.startForegroundService(ctx, new Intent(ctx, PermissionListenerService.class));
        }
    }

    public static void stopChildServices(Context ctx) {
        ctx.stopService(new Intent(ctx, QuestionnaireService.class));
        ctx.stopService(new Intent(ctx, PermissionListenerService.class));
    }

    /**
     * Ends monitoring on this device. A cycle that was running is reported to the server first.
     */
    public static void deactivateChildDevice(Context ctx) {
        if (!TextUtils.isEmpty(PrefsHelper.getString("CHILD_MONITORING_STATE"))) sendCycleLog();
        PrefsHelper.putString("CHILD_MONITORING_STATE", "");
        PrefsHelper.putInt("totalPendingMonitoringTime", 0);
        stopChildServices(ctx);
    }

    public static void stopMonitoringTasks() {
        cancelScheduledStart();
        stopChildServices(AppController.getAppContext());
    }

    /**
     * Plans the daily scheduled start of this device's child, if it has one and is not monitored.
     */
    public static void scheduleChildMonitoring() {
        cancelScheduledStart();
        ChildAddedInfoResult child = sessionChild(session().getChildId());
        if (child == null || !child.isMonitoringScheduled() || child.isMonitoring()) return;
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, child.getMonitoringScheduleTime() / 60);
        start.set(Calendar.MINUTE, child.getMonitoringScheduleTime() % 60);
        start.set(Calendar.SECOND, 0);
        if (start.getTimeInMillis() <= System.currentTimeMillis()) start.add(Calendar.DAY_OF_MONTH, 1);
        scheduledStart = () -> setChildMonitoringState(AppController.getAppContext(), child, true, false, true);
        scheduleHandler = new Handler(Looper.getMainLooper());
        scheduleHandler.postDelayed(scheduledStart, start.getTimeInMillis() - System.currentTimeMillis());
    }

    private static void cancelScheduledStart() {
        if (scheduledStart != null) scheduleHandler.removeCallbacks(scheduledStart);
        scheduledStart = null;
    }

    private static void sendCycleLog() {
        int attempted = PrefsHelper.getInt("totalAttemptedQuestionIn15MinCycle");
        int correct = PrefsHelper.getInt("totalCorrectAnswerIn15MinCycle");
        int spent = Math.max(0, PrefsHelper.getInt("timeDuration") - Math.max(0, PrefsHelper.getInt("totalPendingMonitoringTime")));
        ArrayList<ChildLogDetals> logs = new ArrayList<>();
        logs.add(new ChildLogDetals(session().getChildId(), session().getParentId(), attempted, correct, attempted - correct,
                0, 0, spent, DateUtils.nowUtc()));
        sendQuietly(api().sendChildLogs(new SendLogs((int) (System.currentTimeMillis() / 1000), logs)));
    }

    /**
     * One more question answered in the running cycle.
     */
    public static void onQuestionAnswered() {
        PrefsHelper.putInt("totalAttemptedQuestionIn15MinCycle", PrefsHelper.getInt("totalAttemptedQuestionIn15MinCycle") + 1);
    }

    /**
     * Uploads the app usage recorded on this device, with where the device last was; uploaded rows are then dropped.
     */
    public static void sendChildUsageLogs() {
        Context ctx = AppController.getAppContext();
        new LastLocationFetcher(ctx).requestLastLocation(location -> {
            if (location != null) AsyncTask.execute(() -> sendChildLocation(location, addressOf(ctx, location)));
        });
        AsyncTask.execute(() -> {
            UsageMonitor.recordUsage(ctx);
            ArrayList<SendAppUsageStats> usage = AppDataAccess.getUsageStatsForUpload();
            if (usage.isEmpty()) return;
            sendBase(api().sendChildAppData(new SendChildAppData(session().getChildId(), usage)), null, null,
                    () -> AsyncTask.execute(AppDataAccess::deleteAllUsageStats));
        });
    }

    /**
     * The first address line the device's geocoder gives for the location, or null.
     */
    private static String addressOf(Context ctx, Location location) {
        try {
            return new Geocoder(ctx, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends where this device is (the address when known) to this child's location log.
     */
    public static void sendChildLocation(Location location, String address) {
        LocationLogs log = new LocationLogs();
        log.setLatitude(location.getLatitude());
        log.setLongitude(location.getLongitude());
        log.setAddress(address);
        log.setLogCreatedAt(DateUtils.utc(location.getTime()));
        log.setLogSendAt(DateUtils.nowUtc());
        sendQuietly(api().sendChildLocationTOServer(session().getChildId(), log));
    }

    public static void sendNotificationRequest(String childId, Activity activity, String type) {
        JsonObject body = new JsonObject();
        body.addProperty("childId", childId);
        body.addProperty("notificationType", type);
        sendBase(api().sendNotification(body), activity, null, null);
    }

    public static void sendAppPinToParent(String id) {
        sendQuietly(api().sendAppPINToParent(id));
    }

    /**
     * Registers this device with its push token as the parent's device, then routes on.
     */
    public static void registerDeviceToken(Activity activity) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            String token = task.isSuccessful() ? task.getResult() : PrefsHelper.getString("parent_registrationtoken");
            String id = deviceId();
            sendBase(api().updateParentFirebaseToken(new SendDeviceToken(session().getParentId(), id, token)), activity, showLoader(activity), () -> {
                PrefsHelper.putString("parent_registrationtoken", token);
                session().setParentDeviceId(id);
                routeAfterLogin(activity, null);
            });
        });
    }

    /**
     * Sends the push token when it differs from the one last sent.
     */
    public static void refreshFirebaseToken() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            if (token != null && !token.equals(PrefsHelper.getString("parent_registrationtoken"))) updateChildDeviceToken(token);
        });
    }

    /**
     * Stores this device's push token and sends it for the roles this device has.
     */
    public static void updateChildDeviceToken(String token) {
        PrefsHelper.putString("parent_registrationtoken", token);
        String parentId = session().getParentId();
        if (isRole("loggedInAsParent", "loggedInAsBoth")) {
            sendBase(api().sendDeviceToken(new SendDeviceToken(parentId, deviceId(), token)), null, null, null);
        }
        String childId = session().getChildId();
        if (!TextUtils.isEmpty(childId) && isRole("loggedInAsChild", "loggedInAsBoth")) {
            ChildAddedInfoResult child = sessionChild(childId);
            sendQuietly(api().updateChildDevice(new VerifyChildCode(parentId, child == null ? null : child.getChild_nick_name(),
                    child == null ? null : child.getParent_child_unique_key(), deviceId(), token, childId)));
        }
    }

    public static void updateAppVersionsForLogin() {
        Context ctx = AppController.getAppContext();
        AppVersion version = new AppVersion();
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version.setAppVersion(info.versionName);
            version.setAppVersionCode(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        sendBase(api().updateParentAppVersion(version, session().getParentId()), null, null, null);
        if (isRole("loggedInAsBoth") && !TextUtils.isEmpty(session().getChildId())) {
            sendBase(api().updateChildAppVersion(version, session().getChildId()), null, null, null);
        }
    }

    /**
     * Copies the parent's notification settings from the server into the prefs.
     */
    public static void fetchNotificationSettings(Activity activity) {
        send(api().getNotificationSetting(session().getParentId()), activity, null, body -> {
            if (!body.has("result") || !body.get("result").isJsonObject()) return;
            JsonObject settings = body.getAsJsonObject("result");
            String[][] keys = {{"led", "KEY_NOTIFICAIONS_LED_LIGHTS"}, {"mktEmailNotification", "KEY_EMAIL_NOTIFICAIONS"},
                    {"mktPushNotification", "KEY_PUSH_NOTIFICAIONS"}, {"soundNotification", "KEY_NOTIFICAIONS_SOUND"},
                    {"vibrate", "KEY_NOTIFICAIONS_VIBRATION"}};
            for (String[] key : keys) {
                if (settings.has(key[0]) && !settings.get(key[0]).isJsonNull()) PrefsHelper.putBoolean(key[1], settings.get(key[0]).getAsBoolean());
            }
            PrefsHelper.putBoolean("PUSH_NOTIFICATION_SETTING", true);
        }, null);
    }

    /**
     * Mails a one-time code; the first request opens the code screen.
     */
    public static void sendEmailOtp(Activity activity, String email, boolean openVerifyScreen) {
        sendBase(api().sendOtpToEmail(new OTPInfo(email)), activity, showLoader(activity), () -> {
            if (openVerifyScreen) {
                activity.startActivity(new Intent(activity, VerifyOTPEmailActivity.class).putExtra("email", email));
            } else {
                AppUtils.showToast(activity, "A new code has been sent to " + email);
            }
        });
    }

    /**
     * Removes the account (counters 113 and 126, the free plan's cancel: deactivates it) on the server,
     * then resets the app; a removal first shows AccountRemovedSuccessActivity, which resets it.
     */
    public static void deleteParentAccount(Activity activity, String email) {
        Call<BaseResponce> call;
        int counter = ScheduleCounter.getInstance().getValue();
        boolean deactivate = counter == 113 || counter == 126;
        if (deactivate) {
            call = api().updateParentStatus(session().getParentId(), parentState(false));
        } else {
            call = api().deleteParent(session().getParentId());
        }
        sendBase(call, activity, showLoader(activity), () -> {
            if (deactivate) AppUtils.resetAppToTutorial(activity, "Account deactivated: " + email);
            else activity.startActivity(new Intent(activity, AccountRemovedSuccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
    }

    public static void reactivateParentAccount(Activity activity, String email) {
        sendBase(api().updateParentStatus(session().getParentId(), parentState(true)), activity, showLoader(activity),
                () -> routeAfterLogin(activity, null));
    }

    private static JsonObject parentState(boolean activated) {
        JsonObject state = new JsonObject();
        state.addProperty("isActivated", activated);
        return state;
    }

    /**
     * A system log filled with this device's ids; callers add the log text.
     */
    public static SystemLogs buildSystemLogs() {
        SystemLogs logs = new SystemLogs();
        logs.setParentId(session().getParentId());
        logs.setChildId(session().getChildId());
        logs.setDeviceId(deviceId());
        logs.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
        logs.setDeviceOS(Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE);
        logs.setDeviceToken(PrefsHelper.getString("parent_registrationtoken"));
        return logs;
    }

    public static SystemLogs createSystemLog() {
        return buildSystemLogs();
    }

    public static void sendSystemLogs(SystemLogs logs) {
        sendQuietly(api().sendLogsToServer(logs));
    }

    public static void sendSystemLog(SystemLogs logs) {
        sendSystemLogs(logs);
    }

    public static void saveSystemLog(SystemLogs logs) {
        sendSystemLogs(logs);
    }
}
