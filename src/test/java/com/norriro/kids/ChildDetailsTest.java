package com.norriro.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.ChildDetailsActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.session.SessionManager;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TimePicker;

import com.norriro.parent.ui.activity.ParentHomeActivity;

import java.util.concurrent.Callable;

import android.content.Context;
import android.provider.Settings;

import com.norriro.helpers.AppUtils;
import com.norriro.rest.service.payload.SignUp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.norriro.child.models.SendAppUsageStats;
import com.norriro.helpers.DateUtils;
import com.norriro.parent.models.LocationLogs;
import com.norriro.parent.ui.activity.Location.LocationActivity;
import com.norriro.parent.ui.activity.TimeOutLogDetailsActivity;
import com.norriro.parent.ui.activity.TimeOutLogSessionListActivity;
import com.norriro.parent.ui.activity.ViewedAppActivity;
import com.norriro.rest.service.payload.SendChildAppData;
import com.norriro.rest.service.payload.SendLogs;
import com.norriro.rest.service.responce.ChildLogs.ChildLogDetals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import android.widget.EditText;
import android.widget.Spinner;

import com.norriro.childprofile.ChildProfileFragment;
import com.norriro.childprofile.ChildProfileStageTwoFragment;
import com.norriro.parent.ui.activity.AddChildActivity;
import com.norriro.utility.ScheduleCounter;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.chaos.view.PinView;
import com.norriro.parent.ui.activity.DeleteKidActivity;
import com.norriro.rest.service.payload.UpdateParentPin;

import org.robolectric.shadows.ShadowToast;
import android.app.ActivityManager;
import android.text.TextUtils;

import com.norriro.rest.service.payload.VerifyChildCode;

import java.util.Collections;

import com.norriro.core.ChildMonitorUtils;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.fcm.PushDelivery;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A child's details on the parent side (jobs J17-J21). */
public class ChildDetailsTest extends AppTest {
    private final ApiNorriRo api = ApiClient.getInstance().getApiClient();

    @After
    public void resetFlow() {
        ScheduleCounter.getInstance().setValue(0);
    }

    /** A signed-in parent with one child added through the app's client, loaded into the session as the app does. */
    private ChildAddedInfoResult parentWithChild(String email) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        api.parentSignUp(new SignUp("Pat", "Lee", email, email, AppUtils.md5Hash("Secret1!"), String.valueOf(5550000 + email.hashCode() % 9999),
                PushDelivery.token(ctx), Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID), null, null)).execute();
        signedInParent(email, "Secret1!");
        AddChildInfo info = new AddChildInfo("Kim", "Grade 3", "Grade 3", "60", "15", 2, 50, "different_device", "", "", "false", 0);
        info.setParent(SessionManager.getInstance().getParentId(), "");
        api.addChildInfo(info).execute();
        return loadSession();
    }

    /** Reloads the parent and its children into the session, as the app does after sign-in; returns the first child. */
    private ChildAddedInfoResult loadSession() throws Exception {
        GetAllChildAddedInfo all = api.getAllChildAddedInfo(SessionManager.getInstance().getParentId()).execute().body();
        SessionManager.getInstance().setChildAddedinfo(all);
        SessionManager.getInstance().setSubscriptionId(all.getResult().getSubscriptionId());
        return all.getChildAddedInfo().getResult().get(0);
    }

    /** Opens the details screen's menu and picks "remove", then confirms in the dialog that follows. */
    private static void removeFromMenu(ChildDetailsActivity screen) {
        screen.findViewById(R.id.ivMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnRemoveChild).performClick();
    }

    private boolean onServer(String childId) throws Exception {
        return api.getChildInfo(childId).execute().body().has("result");
    }

    private JsonObject serverChild(String childId) throws Exception {
        return api.getChildInfo(childId).execute().body().getAsJsonObject("result");
    }

    private static ChildDetailsActivity details(ChildAddedInfoResult kid) {
        return Robolectric.buildActivity(ChildDetailsActivity.class, new Intent().putExtra("childData", kid)).setup().get();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The list's first row, after a layout pass at phone size (Robolectric lays out no window by itself). */
    private static View firstRow(RecyclerView list) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /** Waits until the server's record of the child satisfies the check. */
    private void waitForServer(String childId, java.util.function.Predicate<JsonObject> check) {
        waitFor(() -> {
            try {
                return check.test(serverChild(childId));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void homeListSwitchesMonitoringOnAndSchedulesIt() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j17home@example.com");
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
        idle(200);
        RecyclerView list = home.findViewById(R.id.rvChildList);
        View row = firstRow(list);
        row.findViewById(R.id.switchMonitoring).performClick();
        waitFor(() -> dialog().findViewById(R.id.tvTitle) != null);
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        waitForServer(kid.getChild_id(), c -> c.get("isMonitored").getAsBoolean());

        row.findViewById(R.id.ivScheduleMonitoring).performClick();
        Dialog schedule = dialog();
        schedule.findViewById(R.id.switchMonitoringScheduleStatus).performClick();
        TimePicker picker = schedule.findViewById(R.id.tpTimer);
        picker.setHour(7);
        picker.setMinute(30);
        schedule.findViewById(R.id.btnSaveMonitoringStatus).performClick();
        waitForServer(kid.getChild_id(), c -> c.get("isMonitoringScheduled").getAsBoolean());
        assertEquals(450, serverChild(kid.getChild_id()).get("monitoringScheduleTime").getAsInt());
    }

    /** The child's phone reports app usage (with a Base64 PNG icon), a monitoring cycle log and a location. */
    private void childDeviceReports(ChildAddedInfoResult kid) throws Exception {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        SendAppUsageStats usage = new SendAppUsageStats();
        usage.setChild_id(kid.getChild_id());
        usage.setApp_name("Tube");
        usage.setPackageName("com.example.tube");
        usage.setStartTime(DateUtils.nowUtc());
        usage.setEndTime(DateUtils.nowUtc());
        usage.setWatchTime("125");
        usage.setApp_icon(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        ArrayList<SendAppUsageStats> usages = new ArrayList<>();
        usages.add(usage);
        api.sendChildAppData(new SendChildAppData(kid.getChild_id(), usages)).execute();
        ArrayList<ChildLogDetals> logs = new ArrayList<>();
        logs.add(new ChildLogDetals(kid.getChild_id(), kid.getParent_id(), 5, 3, 2, 15, 0, 40, DateUtils.nowUtc()));
        api.sendChildLogs(new SendLogs(1, logs)).execute();
        LocationLogs where = new LocationLogs();
        where.setLatitude(52.37);
        where.setLongitude(4.89);
        where.setAddress("1 Canal Street");
        where.setLogCreatedAt(DateUtils.nowUtc());
        api.sendChildLocationTOServer(kid.getChild_id(), where).execute();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void parentSeesAppUsageTimeOutLogsAndLocations() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j18@example.com");
        childDeviceReports(kid);
        ChildDetailsActivity screen = details(kid);

        screen.findViewById(R.id.layoutViewAppSummary).performClick();
        ViewedAppActivity apps = next(screen);
        RecyclerView appList = apps.findViewById(R.id.rv_app_list);
        waitFor(() -> appList.getAdapter() != null);
        View app = firstRow(appList);
        assertEquals("Tube", text(app, R.id.location_address));
        assertEquals("2 minutes", text(app, R.id.location_time));
        waitFor(() -> ((ImageView) app.findViewById(R.id.app_icon)).getDrawable() instanceof BitmapDrawable);

        screen.findViewById(R.id.layoutTimoutLogs).performClick();
        TimeOutLogSessionListActivity periods = next(screen);
        periods.findViewById(R.id.btnTwentyFourHours).performClick();
        TimeOutLogDetailsActivity log = next(periods);
        waitFor(() -> text(log.getWindow().getDecorView(), R.id.tvQuestionAttempted).equals("5"));
        assertEquals("3", text(log.getWindow().getDecorView(), R.id.tvRightAnswers));
        assertEquals("40 minutes", text(log.getWindow().getDecorView(), R.id.tvTotalHours));

        screen.findViewById(R.id.layoutLocationLogs).performClick();
        LocationActivity places = next(screen);
        RecyclerView placeList = places.findViewById(R.id.rv_location_list);
        waitFor(() -> placeList.getAdapter() != null);
        assertEquals("1 Canal Street", text(firstRow(placeList), R.id.location_address));
    }

    /** Waits for the "no activity" dialog on the screen, checks its heading, and closes it, which closes the screen. */
    private static void noLogDialogCloses(android.app.Activity screen, String heading) {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tvDescription) != null);
        assertEquals(heading, text(dialog().getWindow().getDecorView(), R.id.tvDescription));
        dialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screensWithoutActivityShowNoLogDialogAndClose() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j18none@example.com");
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.layoutViewAppSummary).performClick();
        noLogDialogCloses(next(screen), "Not seeing Kim’s screen time activity ?");
        screen.findViewById(R.id.layoutLocationLogs).performClick();
        noLogDialogCloses(next(screen), "Not seeing Kim’s location activity ?");
        screen.findViewById(R.id.layoutTimoutLogs).performClick();
        TimeOutLogSessionListActivity periods = next(screen);
        periods.findViewById(R.id.btnFourHours).performClick();
        noLogDialogCloses(next(periods), "Not seeing Kim’s screen time activity ?");
    }

    @Test
    public void parentEditsChildProfile() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j19@example.com");
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.btnEditProfile).performClick();
        AddChildActivity edit = next(screen);
        View stageOne = edit.getSupportFragmentManager().findFragmentByTag(ChildProfileFragment.TAG).getView();
        EditText name = stageOne.findViewById(R.id.etChildName);
        assertEquals("Kim", name.getText().toString());
        Spinner grades = stageOne.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
        idle(100);
        name.setText("Kimmy");
        stageOne.findViewById(R.id.btnAddChild).performClick();
        idle(100);
        edit.getSupportFragmentManager().findFragmentByTag(ChildProfileStageTwoFragment.TAG).getView().findViewById(R.id.btnAddChild).performClick();
        waitForServer(kid.getChild_id(), c -> c.get("childName").getAsString().equals("Kimmy"));
        assertEquals("Grade 3", serverChild(kid.getChild_id()).get("grade").getAsString());
        waitFor(() -> started(edit) != null);
        assertEquals(ParentHomeActivity.class.getName(), started(edit).getComponent().getClassName());
    }

    @Test
    public void parentRemovesChildAfterPinCheck() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j20@example.com");
        api.updateParentPin(kid.getParent_id(), new UpdateParentPin("1234")).execute();
        loadSession();
        ChildDetailsActivity screen = details(kid);
        removeFromMenu(screen);
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        DeleteKidActivity pinCheck = next(screen);
        PinView pin = pinCheck.findViewById(R.id.otpView);
        pin.setText("9999");
        pinCheck.findViewById(R.id.btnPositive).performClick();
        assertEquals(pinCheck.getString(R.string.pin_didnt_match), ShadowToast.getTextOfLatestToast());
        assertTrue(onServer(kid.getChild_id()));
        pin.setText("1234");
        pinCheck.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> started(pinCheck) != null);
        assertFalse(onServer(kid.getChild_id()));
    }

    @Test
    public void monitoredChildIsNotRemovedButUnmonitoredOneGoesWithoutPin() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j20b@example.com");
        kid.setMonitoring(true);
        ChildDetailsActivity screen = details(kid);
        removeFromMenu(screen);
        assertEquals(screen.getString(R.string.monitoring_child_warning, "Kim"), text(dialog().getWindow().getDecorView(), R.id.tvTitle));
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        assertTrue(onServer(kid.getChild_id()));

        kid.setMonitoring(false);
        ChildDetailsActivity again = details(kid);
        removeFromMenu(again);
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        waitFor(() -> started(again) != null);
        assertFalse(onServer(kid.getChild_id()));
    }

    @Test
    public void parentSeesPairingKeyWhenChildSwitchesDevice() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j21@example.com");
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        childDeviceSends(kid, "SWITCH_SAME_DEVICE_CHILD");
        PushDelivery.deliver(home);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.tvUniqueCode) != null);
        Dialog pairing = dialog();
        assertEquals(kid.getParent_child_unique_key(), ((PinView) pairing.findViewById(R.id.tvUniqueCode)).getText().toString());

        api.verifyChild(new VerifyChildCode(kid.getParent_id(), "Kim", kid.getParent_child_unique_key(), "new-phone", "new-token", kid.getChild_id())).execute();
        PushDelivery.deliver(home);
        idle(100);
        assertFalse(pairing.isShowing());
        childDeviceSends(kid, "SWITCH_CHILD_SUCCESSFULLY");
        PushDelivery.deliver(home);
        waitFor(() -> !TextUtils.isEmpty(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0).getdeviceModel()));
    }

    private void childDeviceSends(ChildAddedInfoResult kid, String type) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("childId", kid.getChild_id());
        body.addProperty("notificationType", type);
        api.sendNotification(body).execute();
    }

    @Test
    public void switchPushForThisDevicesOwnChildResetsTheApp() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j21own@example.com");
        ChildMonitorUtils.saveChildSettings(kid);
        SessionManager.getInstance().setLoggedInAs("loggedInAsBoth");
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        childDeviceSends(kid, "SWITCH_CHILD_SUCCESSFULLY");
        PushDelivery.deliver(home);
        waitFor(() -> started(home) != null);
        assertEquals(TutorialActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void editWithFreeTimeUsedUpGoesToPayment() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j19pay@example.com");
        ArrayList<ChildLogDetals> logs = new ArrayList<>();
        logs.add(new ChildLogDetals(kid.getChild_id(), kid.getParent_id(), 0, 0, 0, 0, 0, 117, DateUtils.nowUtc()));
        api.sendChildLogs(new SendLogs(1, logs)).execute();
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.layoutTimoutLogs).performClick();
        TimeOutLogSessionListActivity periods = next(screen);
        waitFor(() -> text(periods.getWindow().getDecorView(), R.id.tvFreeScreenTime).equals("00:03"));
        screen.findViewById(R.id.btnEditProfile).performClick();
        assertEquals(InitPaymentActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void paidEdit() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j19paid@example.com");
        com.norriro.parent.models.PaymentPlanPurchase buy = new com.norriro.parent.models.PaymentPlanPurchase();
        buy.setSku("10003");
        buy.setPurchaseToken("tok-j19");
        api.verifyThePurchaseSubsPlan(kid.getParent_id(), buy).execute();
        kid = loadSession();
        ChildAddedInfoResult k = kid;
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.btnEditProfile).performClick();
        AddChildActivity edit = next(screen);
        View stageOne = edit.getSupportFragmentManager().findFragmentByTag(ChildProfileFragment.TAG).getView();
        Spinner grades = stageOne.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
        stageOne.findViewById(R.id.btnAddChild).performClick();
        idle(100);
        View two = edit.getSupportFragmentManager().findFragmentByTag(ChildProfileStageTwoFragment.TAG).getView();
        System.out.println("HOURS " + text(two, R.id.hourSeekbarValue) + " bonus " + ((android.widget.NumberPicker) two.findViewById(R.id.npBonusTime)).getValue());
        ((android.widget.SeekBar) two.findViewById(R.id.seekbarHours)).setProgress(6);
        ((android.widget.NumberPicker) two.findViewById(R.id.npBonusTime)).setValue(2);
        ((android.widget.NumberPicker) two.findViewById(R.id.npCorrectAnswer)).setValue(3);
        two.findViewById(R.id.btnAddChild).performClick();
        waitForServer(k.getChild_id(), c -> c.get("timeoutDuration").getAsString().equals("90"));
        System.out.println("SERVER " + serverChild(k.getChild_id()));
    }

    @Test
    public void switchingMonitoringOnFromDetailsOnFreePlanStartsItOnServer() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j17@example.com");
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.switchMonitoring).performClick();
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.tvTitle) != null);
        assertTrue(((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString().contains("120"));
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        waitFor(() -> {
            try {
                return serverChild(kid.getChild_id()).get("isMonitored").getAsBoolean();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("60", serverChild(kid.getChild_id()).get("childMonitoringTime").getAsString());
    }
}
