/*
 * Drives the parent-side child screens end to end with Robolectric against the server that the
 * app's own API client reaches. The flows covered are the monitoring switch and schedule, the
 * viewed-app, time-out and location logs, profile editing, removal with a PIN check, and
 * device-switch pushes. Each test seeds server state through the same ApiNorriRo client the app
 * uses, reloads the SessionManager singleton, builds an activity and clicks its views. It then
 * checks either the text of the latest dialog or toast, or polls the stored child record with
 * waitForServer. Helpers that change server data reload the session so that screens built
 * afterwards see the current child.
 */
package com.norriro.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.child.models.SendAppUsageStats;
import com.norriro.childprofile.ChildProfileFragment;
import com.norriro.childprofile.ChildProfileStageTwoFragment;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.parent.models.LocationLogs;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.parent.ui.activity.AddChildActivity;
import com.norriro.parent.ui.activity.ChildDetailsActivity;
import com.norriro.parent.ui.activity.DeleteKidActivity;
import com.norriro.parent.ui.activity.Location.LocationActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.parent.ui.activity.TimeOutLogSessionListActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.parent.ui.activity.ViewedAppActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.SendChildAppData;
import com.norriro.rest.service.payload.SendLogs;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.rest.service.payload.UpdateParentPin;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.rest.service.responce.ChildLogs.ChildLogDetals;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Predicate;

import stub.fcm.PushDelivery;

/** A child's details on the parent side (jobs J17-J21), against the backend replacement. */
public class ChildDetailsTest extends AppTest {
    /**
     * The app's own client, so seeding data and checking results go through the same endpoints the
     * screens call.
     */
    private final ApiNorriRo api = ApiClient.getInstance().getApiClient();

    @Test
    public void homeListSwitchesMonitoringAndSchedulesIt() throws Exception {
        // Builds the activity only after the child exists on the server and in the session, so the
        // list has a first row.
        ChildAddedInfoResult kid = parentWithChild("j17@example.com");
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
        View row = firstRow(home.findViewById(R.id.rvChildList));
        row.findViewById(R.id.switchMonitoring).performClick();
        // Turning monitoring on first shows a warning dialog quoting 120 free minutes; the test
        // waits until that dialog is up and has its title view.
        waitFor(() -> showing(R.id.tvTitle));
        assertEquals(home.getString(R.string.free_monitoring_time_warning_text, 120), text(R.id.tvTitle));
        // The confirm button of this warning dialog carries the id btnRemoveChild.
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        waitForServer(kid, c -> c.get("isMonitored").getAsBoolean());
        // The stored monitoring time is expected to read "60" once monitoring is on.
        assertEquals("60", serverChild(kid).get("childMonitoringTime").getAsString());
        // A second click on the same row turns monitoring off with no warning dialog.
        row.findViewById(R.id.switchMonitoring).performClick();
        waitForServer(kid, c -> !c.get("isMonitored").getAsBoolean());

        row.findViewById(R.id.ivScheduleMonitoring).performClick();
        Dialog schedule = dialog();
        // Schedules are switched on before a time is picked; the picked time is stored as minutes
        // since midnight.
        schedule.findViewById(R.id.switchMonitoringScheduleStatus).performClick();
        TimePicker picker = schedule.findViewById(R.id.tpTimer);
        picker.setHour(7);
        picker.setMinute(30);
        schedule.findViewById(R.id.btnSaveMonitoringStatus).performClick();
        waitForServer(kid, c -> c.get("isMonitoringScheduled").getAsBoolean());
        // 7:30 gives 7 × 60 + 30 = 450.
        assertEquals(450, serverChild(kid).get("monitoringScheduleTime").getAsInt());
    }

    @Test
    public void freeTimeUsedUpSkipsTimeDialogAndSendsEditingToPayment() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j17used@example.com");
        // A 120-minute cycle logged today uses up the free monitoring time quoted in the warning
        // above.
        childDeviceLogs(kid, 120);
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.switchMonitoring).performClick();
        waitForServer(kid, c -> c.get("isMonitored").getAsBoolean());
        // With no free time left, monitoring goes on without the warning dialog.
        assertFalse(showing(R.id.tvTitle));
        screen.findViewById(R.id.switchMonitoring).performClick();
        waitForServer(kid, c -> !c.get("isMonitored").getAsBoolean());
        waitFor(() -> !dialog().isShowing()); // the screen has the server's answer too
        // Editing the profile without a bought plan leads to the payment screen, not the editor.
        screen.findViewById(R.id.btnEditProfile).performClick();
        assertEquals(InitPaymentActivity.class.getName(), waitStarted(screen).getComponent().getClassName());
    }

    @Test
    public void parentSeesAppUsageTimeOutLogsAndLocations() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j18@example.com");
        // Seeds one app-usage entry, one 40-minute time-out cycle and one location, all stamped
        // now.
        childDeviceReports(kid);
        ChildDetailsActivity screen = details(kid);

        screen.findViewById(R.id.layoutViewAppSummary).performClick();
        ViewedAppActivity apps = next(screen);
        RecyclerView appList = apps.findViewById(R.id.rv_app_list);
        waitFor(() -> appList.getAdapter() != null);
        View app = firstRow(appList);
        assertEquals("Tube", text(app, R.id.location_address));
        // The watch time of 125 sent in childDeviceReports is expected to show as "2 minutes".
        assertEquals("2 minutes", text(app, R.id.location_time));
        assertEquals("Viewed On: " + DateUtils.todayDate(), text(app, R.id.app_end_time));
        // The icon from the Base64 PNG reaches the row only later, so the test waits until it is a
        // BitmapDrawable.
        waitFor(() -> ((ImageView) app.findViewById(R.id.app_icon)).getDrawable() instanceof BitmapDrawable);

        screen.findViewById(R.id.layoutTimoutLogs).performClick();
        TimeOutLogSessionListActivity periods = next(screen);
        // The 24-hour period opens the log screen; its decor view is read directly.
        periods.findViewById(R.id.btnTwentyFourHours).performClick();
        View log = next(periods).getWindow().getDecorView();
        // 5 questions attempted and 3 right come from the ChildLogDetals built in childDeviceLogs.
        waitFor(() -> text(log, R.id.tvQuestionAttempted).equals("5"));
        assertEquals("3", text(log, R.id.tvRightAnswers));
        assertEquals("40 minutes", text(log, R.id.tvTotalHours));

        screen.findViewById(R.id.layoutLocationLogs).performClick();
        LocationActivity places = next(screen);
        RecyclerView placeList = places.findViewById(R.id.rv_location_list);
        waitFor(() -> placeList.getAdapter() != null);
        assertEquals("1 Canal Street", text(firstRow(placeList), R.id.location_address));
    }

    @Test
    public void screensWithoutActivityShowNoLogDialogAndClose() throws Exception {
        ChildDetailsActivity screen = details(parentWithChild("j18none@example.com"));
        screen.findViewById(R.id.layoutViewAppSummary).performClick();
        noLogDialogCloses(next(screen), "Not seeing Kim’s screen time activity ?");
        screen.findViewById(R.id.layoutLocationLogs).performClick();
        noLogDialogCloses(next(screen), "Not seeing Kim’s location activity ?");
        screen.findViewById(R.id.layoutTimoutLogs).performClick();
        TimeOutLogSessionListActivity periods = next(screen);
        // The four-hour period is used here, unlike the 24-hour one above.
        periods.findViewById(R.id.btnFourHours).performClick();
        noLogDialogCloses(next(periods), "Not seeing Kim’s screen time activity ?");
    }

    @Test
    public void viewedAppsCoverTheLastThreeDays() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j18days@example.com");
        SendAppUsageStats usage = new SendAppUsageStats();
        usage.setChild_id(kid.getChild_id());
        usage.setApp_name("Maps");
        usage.setPackageName("com.example.maps");
        usage.setStartTime(DateUtils.hoursAgoUtc(30)); // yesterday, whatever the time of day
        usage.setEndTime(DateUtils.hoursAgoUtc(30));
        usage.setWatchTime("60");
        // Sends only the entry from 30 hours earlier, so the first row can only be that entry.
        api.sendChildAppData(new SendChildAppData(kid.getChild_id(), new ArrayList<>(Collections.singletonList(usage)))).execute();
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.layoutViewAppSummary).performClick();
        RecyclerView appList = ((ViewedAppActivity) next(screen)).findViewById(R.id.rv_app_list);
        waitFor(() -> appList.getAdapter() != null);
        // The 30-hour-old entry still being listed shows that the screen covers more than today.
        assertEquals("Maps", text(firstRow(appList), R.id.location_address));
    }

    @Test
    public void serverErrorsShowAMessageAndCloseTheSpinner() throws Exception {
        ChildDetailsActivity screen = details(parentWithChild("j18err@example.com"));
        quiet();
        // The server answers 500 on the location route, so the location screen must report the
        // failure.
        server.answer("POST norriro/logs/location/{childId}/info", 500, "{}");
        screen.findViewById(R.id.layoutLocationLogs).performClick();
        next(screen);
        // The failure shows up as the generic error toast.
        waitFor(() -> screen.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // The same failure is then forced on the child-logs route used by the time-out screen.
        server.answer("POST norriro/parentinfo/{parentId}/childlogs", 500, "{}");
        screen.findViewById(R.id.layoutTimoutLogs).performClick();
        next(screen);
        quiet();
        // After the error, the latest dialog (the progress spinner) must no longer be showing.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void pinCheckWithoutAChildClosesWithAnError() {
        // Sets the shared counter before the PIN screen is built.
        ScheduleCounter.getInstance().setValue(110);
        // A null childData extra is the case under test: the screen must finish at once and toast
        // the generic error.
        DeleteKidActivity pinCheck = Robolectric.buildActivity(DeleteKidActivity.class,
                new Intent().putExtra("childData", (ChildAddedInfoResult) null)).setup().get();
        assertTrue(pinCheck.isFinishing());
        assertEquals(pinCheck.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentEditsChildProfile() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j19@example.com");
        // Records a verified purchase for the parent, so Edit profile opens the editor rather than
        // payment, unlike the free-time test above.
        PaymentPlanPurchase plan = new PaymentPlanPurchase();
        plan.setSku("10003");
        plan.setPurchaseToken("token-j19");
        api.verifyThePurchaseSubsPlan(kid.getParent_id(), plan).execute();
        // Reloads the session so it carries the new subscription id before the details screen
        // reads it.
        loadSession();
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.btnEditProfile).performClick();
        AddChildActivity edit = next(screen);
        View stageOne = edit.getSupportFragmentManager().findFragmentByTag(ChildProfileFragment.TAG).getView();
        EditText name = stageOne.findViewById(R.id.etChildName);
        assertEquals("Kim", name.getText().toString());
        // The grade spinner fills asynchronously; moving on before it has an adapter would save
        // without a grade.
        waitFor(() -> ((Spinner) stageOne.findViewById(R.id.spinnerGradeList)).getAdapter() != null);
        name.setText("Kimmy");
        stageOne.findViewById(R.id.btnAddChild).performClick();
        // Lets the switch to stage two settle before that fragment is looked up by tag.
        idle(100);
        View stageTwo = edit.getSupportFragmentManager().findFragmentByTag(ChildProfileStageTwoFragment.TAG).getView();
        // Stage two starts from the stored timeout, shown as "01:00".
        assertEquals("01:00", text(stageTwo, R.id.hourSeekbarValue));
        ((SeekBar) stageTwo.findViewById(R.id.seekbarHours)).setProgress(6);
        ((NumberPicker) stageTwo.findViewById(R.id.npBonusTime)).setValue(2);
        ((NumberPicker) stageTwo.findViewById(R.id.npCorrectAnswer)).setValue(3);
        // The test expects seekbar progress 6 to be saved as "90", bonus picker value 2 as "30",
        // and 3 right answers as 3.
        stageTwo.findViewById(R.id.btnAddChild).performClick();
        waitForServer(kid, c -> c.get("childName").getAsString().equals("Kimmy"));
        JsonObject saved = serverChild(kid);
        assertEquals("90", saved.get("timeoutDuration").getAsString());
        assertEquals("30", saved.get("bonusTime").getAsString());
        assertEquals(3, saved.get("rightAnsForBonus").getAsInt());
        // The grade was not touched, so the one given when the child was added stays.
        assertEquals("Grade 3", saved.get("grade").getAsString());
        // Saving returns to the home screen.
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(edit).getComponent().getClassName());
    }

    @Test
    public void parentRemovesChildAfterPinCheck() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j20@example.com");
        // Sets the parent's PIN on the server, then reloads the session so the PIN screen compares
        // against it.
        api.updateParentPin(kid.getParent_id(), new UpdateParentPin("1234")).execute();
        loadSession();
        ChildDetailsActivity screen = details(kid);
        removeFromMenu(screen);
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        DeleteKidActivity pinCheck = next(screen);
        PinView pin = pinCheck.findViewById(R.id.otpView);
        // A wrong PIN only toasts; the child must still exist on the server.
        pin.setText("9999");
        pinCheck.findViewById(R.id.btnPositive).performClick();
        assertEquals(pinCheck.getString(R.string.pin_didnt_match), ShadowToast.getTextOfLatestToast());
        assertTrue(onServer(kid));
        pin.setText("1234");
        pinCheck.findViewById(R.id.btnPositive).performClick();
        // The right PIN deletes the child and starts the next screen; the test waits for that
        // start before checking the server.
        waitFor(() -> started(pinCheck) != null);
        assertFalse(onServer(kid));
    }

    @Test
    public void monitoredChildIsNotRemovedButUnmonitoredOneGoesWithoutPin() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j20warn@example.com");
        // The child is switched to monitored on the server before the screen is built, since the
        // screen reads the session copy.
        ChildDetailsActivity screen = details(monitoring(kid, true));
        removeFromMenu(screen);
        // Removing a monitored child shows a warning naming the child instead of the PIN path.
        assertEquals(screen.getString(R.string.monitoring_child_warning, "Kim"), text(R.id.tvTitle));
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        // Confirming that warning deletes nothing.
        assertTrue(onServer(kid));

        // Once unmonitored, confirming the remove dialog deletes the child straight away, with no
        // PIN screen.
        ChildDetailsActivity again = details(monitoring(kid, false));
        removeFromMenu(again);
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        waitFor(() -> started(again) != null);
        assertFalse(onServer(kid));
    }

    @Test
    public void parentSeesPairingKeyWhenChildSwitchesDevice() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j21@example.com");
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
        // Makes ActivityManager report the home screen as the top task while the pushes arrive.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The child's new phone asks to switch to the same child; the resulting push shows the
        // pairing key dialog.
        childDeviceSends(kid, "SWITCH_SAME_DEVICE_CHILD");
        PushDelivery.deliver(home);
        waitFor(() -> showing(R.id.tvUniqueCode));
        Dialog pairing = dialog();
        // The key shown must equal the parent-child unique key stored for the child.
        assertEquals(kid.getParent_child_unique_key(), ((PinView) pairing.findViewById(R.id.tvUniqueCode)).getText().toString());

        // The new phone verifies with that key, so the next push dismisses the pairing dialog.
        api.verifyChild(new VerifyChildCode(kid.getParent_id(), "Kim", kid.getParent_child_unique_key(), "new-phone", "new-token", kid.getChild_id())).execute();
        PushDelivery.deliver(home);
        idle(100);
        assertFalse(pairing.isShowing());
        // The final push makes the app refresh the session, after which the first child has a
        // device model.
        childDeviceSends(kid, "SWITCH_CHILD_SUCCESSFULLY");
        PushDelivery.deliver(home);
        waitFor(() -> !TextUtils.isEmpty(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0).getdeviceModel()));
    }

    @Test
    public void switchPushForThisDevicesOwnChildResetsTheApp() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j21own@example.com");
        // Stores this child's settings on this device and marks the user as both parent and child,
        // so the switch push concerns this phone's own child.
        ChildMonitorUtils.saveChildSettings(kid);
        SessionManager.getInstance().setLoggedInAs("loggedInAsBoth");
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
        // Drops the starts made while building home, so waitStarted sees only the start caused by
        // the push.
        shadowOf(home).clearNextStartedActivities();
        childDeviceSends(kid, "SWITCH_CHILD_SUCCESSFULLY");
        PushDelivery.deliver(home);
        // The reset is seen as the tutorial being started.
        assertEquals(TutorialActivity.class.getName(), waitStarted(home).getComponent().getClassName());
    }

    /** A signed-in parent (own phone number) with one child added through the app's client, loaded into the session. */
    private ChildAddedInfoResult parentWithChild(String email) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The phone number is 5550000 plus the absolute value of the email hash mod 9999, so
        // between 5550000 and 5559998; distinct emails usually give distinct numbers.
        api.parentSignUp(new SignUp("Pat", "Lee", email, email, AppUtils.md5Hash("Secret1!"), String.valueOf(5550000 + Math.abs(email.hashCode() % 9999)),
                PushDelivery.token(ctx), Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID), null, null)).execute();
        // Signs in after sign-up so the session has the parent id used by setParent below.
        signedInParent(email, "Secret1!");
        // Every child added here is named Kim with grade "Grade 3", which the other tests rely on.
        AddChildInfo info = new AddChildInfo("Kim", "Grade 3", "Grade 3", "60", "15", 1, 50, "different_device", "", "", "false", 0);
        info.setParent(SessionManager.getInstance().getParentId(), "");
        api.addChildInfo(info).execute();
        // Returns the session's copy of the new child, as the screens receive it.
        return loadSession();
    }

    /** Reloads the parent and its children into the session as the app's routing does; returns the first child. */
    private ChildAddedInfoResult loadSession() throws Exception {
        // The response body holds both the child list and the parent's subscription id; both go
        // into the session.
        GetAllChildAddedInfo all = api.getAllChildAddedInfo(SessionManager.getInstance().getParentId()).execute().body();
        SessionManager.getInstance().setChildAddedinfo(all);
        SessionManager.getInstance().setSubscriptionId(all.getResult().getSubscriptionId());
        // Only the first child is returned, so each test needs a parent with a single child.
        return all.getChildAddedInfo().getResult().get(0);
    }

    /**
     * Changes the monitoring flag on the server and returns a freshly loaded copy of the child, so
     * the details screen sees the new state.
     */
    private ChildAddedInfoResult monitoring(ChildAddedInfoResult kid, boolean on) throws Exception {
        JsonObject state = new JsonObject();
        state.addProperty("isMonitored", on);
        api.updateChildMonitoringStatus(kid.getChild_id(), state).execute();
        return loadSession();
    }

    /** The child's phone reports a monitoring cycle of the given minutes today. */
    private void childDeviceLogs(ChildAddedInfoResult kid, int minutes) throws Exception {
        ArrayList<ChildLogDetals> logs = new ArrayList<>();
        // A single log entry dated now, with 5 questions attempted and 3 right; the given minutes
        // go in as the cycle length.
        logs.add(new ChildLogDetals(kid.getChild_id(), kid.getParent_id(), 5, 3, 2, 15, 0, minutes, DateUtils.nowUtc()));
        api.sendChildLogs(new SendLogs(1, logs)).execute();
    }

    /** The child's phone reports app usage (with a Base64 PNG icon), a monitoring cycle and a location. */
    private void childDeviceReports(ChildAddedInfoResult kid) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 × 8 bitmap encoded as PNG gives a small but decodable icon.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SendAppUsageStats usage = new SendAppUsageStats();
        usage.setChild_id(kid.getChild_id());
        usage.setApp_name("Tube");
        usage.setPackageName("com.example.tube");
        usage.setStartTime(DateUtils.nowUtc());
        usage.setEndTime(DateUtils.nowUtc());
        usage.setWatchTime("125");
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        usage.setApp_icon(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        api.sendChildAppData(new SendChildAppData(kid.getChild_id(), new ArrayList<>(Collections.singletonList(usage)))).execute();
        childDeviceLogs(kid, 40);
        LocationLogs where = new LocationLogs();
        where.setLatitude(52.37);
        where.setLongitude(4.89);
        where.setAddress("1 Canal Street");
        where.setLogCreatedAt(DateUtils.nowUtc());
        // Sent last, after usage and logs, so that all three log screens have data.
        api.sendChildLocationTOServer(kid.getChild_id(), where).execute();
    }

    /** What the child's (new) phone sends through the app's notification call. */
    private void childDeviceSends(ChildAddedInfoResult kid, String type) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("childId", kid.getChild_id());
        body.addProperty("notificationType", type);
        // Goes through the same notification call the child's phone uses; the tests then hand the
        // resulting push to the app.
        api.sendNotification(body).execute();
    }

    private JsonObject serverChild(ChildAddedInfoResult kid) throws Exception {
        // The child record sits under "result" in the response body.
        return api.getChildInfo(kid.getChild_id()).execute().body().getAsJsonObject("result");
    }

    private boolean onServer(ChildAddedInfoResult kid) throws Exception {
        // A null result means the child no longer exists on the server.
        return serverChild(kid) != null;
    }

    /**
     * Polls until the stored record passes the check.
     */
    private void waitForServer(ChildAddedInfoResult kid, Predicate<JsonObject> check) {
        waitFor(() -> {
            try {
                return check.test(serverChild(kid));
            } catch (Exception e) {
                // Checked exceptions from the call are rethrown as AssertionError so they can
                // leave the lambda.
                throw new AssertionError(e);
            }
        });
    }

    private static ChildDetailsActivity details(ChildAddedInfoResult kid) {
        // The child goes in the childData extra, as the home list passes it.
        return Robolectric.buildActivity(ChildDetailsActivity.class, new Intent().putExtra("childData", kid)).setup().get();
    }

    /** Opens the details menu and picks "remove child". */
    private static void removeFromMenu(ChildDetailsActivity screen) {
        screen.findViewById(R.id.ivMore).performClick();
        // The menu is a popup window, so its button is found through the latest popup of the
        // application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnRemoveChild).performClick();
    }

    /** The list's first row, after a layout pass at phone size. */
    private static View firstRow(RecyclerView list) {
        View root = list.getRootView();
        // Without a measure and layout pass the RecyclerView has no children, and getChildAt(0)
        // would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /** Waits for the "no activity" dialog, checks its heading and closes it, which closes the screen. */
    private static void noLogDialogCloses(Activity screen, String heading) {
        // Polls until the latest dialog is up and has the description view, then checks its text.
        waitFor(() -> showing(R.id.tvDescription));
        assertEquals(heading, text(R.id.tvDescription));
        dialog().findViewById(R.id.btnCancel).performClick();
        // Cancelling the dialog must also finish the screen.
        assertTrue(screen.isFinishing());
    }

    private static Dialog dialog() {
        // Always the latest dialog, so calls made after a new dialog opens read that one.
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the latest dialog is showing and has the view. */
    private static boolean showing(int id) {
        // Checks null first, so it can be polled before any dialog exists.
        return dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null;
    }

    private static String text(int id) {
        // Reads the view from the latest dialog's window.
        return text(dialog().getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
