/*
 * Drives the app's FCM service, _FirebaseNotificationService, with data messages. Some come
 * through receive; others come through PushDelivery.deliver after real API calls have made the
 * server send pushes. Each message's effect is checked in three places: the notifications posted
 * (through shown and notice), the local broadcasts caught by listener for six actions, and the
 * screens started, preferences, server state and app-data wipes. Before each message, as sets the
 * device's role, which decides how the service handles it, and switches push notices on. The
 * broadcasts list keeps arrival order, and the tests index into it by position.
 */
package com.norriro.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.firebase._FirebaseNotificationService;
import com.norriro.parent.ui.activity.ChildPermissionWaitActivity;
import com.norriro.parent.ui.activity.KidPairingSuccessActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.ShowChildPinActivity;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.parent.ui.activity.Payment.GracePeriodActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.Permission.PermissionLogs;
import com.norriro.rest.service.payload.Permission.SendPermissionLogs;
import com.norriro.rest.service.payload.UpdateChildInfo;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.rest.service.responce.ChildInfoResponce;
import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.fcm.PushDelivery;

/** J30: the app's messaging service receiving the backend's pushes, each family with its effect. */
public class PushMessageTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so these fields, including the broadcasts list,
     * start fresh every time.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ApiNorriRo api = ApiClient.getInstance().getApiClient();
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Records every broadcast it receives, in order; actions and the index-based checks depend on
     * that order.
     */
    private final BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void listen() throws Exception {
        IntentFilter filter = new IntentFilter();
        // Only these six actions are recorded; the service's broadcasts with any other action
        // never reach the list.
        for (String a : new String[]{"SEND_OTHER_DEVICE_CHILD_MONITORING_STATUS", "PARENT_CHILD_ALERT",
                "SWITCH_SAME_DEVICE_CHILD_TO_DIFFERENT", "SWITCH_CHILD_SUCCESSFULLY", "UPDATE_PAYMENT_PAGE", "REFERSH_HOME_PAGE"})
            filter.addAction(a);
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);
    }

    @After
    public void unlisten() {
        // Releases the receiver registered in listen so that it records nothing once its test has
        // ended.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
    }

    @Test
    public void monitoringStatusNotifiesAndTellsTheScreen() {
        as("loggedInAsParent");
        // A parent device receives "806": it posts a notice and sends a monitoring-status
        // broadcast.
        receive("code", "806", "message", "Child Monitoring started", "isMonitored", "true", "childId", "C1",
                "childMonitoringTime", "30", "parentId", "P1");
        as("loggedInAsBoth"); // the same-device child's copy without a parent: dropped
        receive("code", "806", "message", "m", "isMonitored", "false", "childId", "C1", "parentId", "");
        as("loggedInAsChild");
        // The child receives "807"; the notice text shown below comes from the app, not from this
        // message.
        receive("code", "807", "message", "Parent account deactivated", "isMonitored", "false", "childId", "C1");
        // Sorted by shown: "Child monitoring" sorts before "Parent information", whatever the
        // posting order.
        assertEquals(Arrays.asList("Child monitoring: Child Monitoring started",
                "Parent information: Parent Deactivation Successfully. Logging Out Child"), shown());
        // Two broadcasts from three messages, because the second "806" produced none.
        assertEquals(Arrays.asList("SEND_OTHER_DEVICE_CHILD_MONITORING_STATUS", "PARENT_CHILD_ALERT"), actions());
        Intent status = broadcasts.get(0);
        // The service renames the extras: isMonitored becomes is_monitoring and
        // childMonitoringTime becomes monitoring_time.
        assertTrue(status.getBooleanExtra("is_monitoring", false));
        assertEquals("C1", status.getStringExtra("childId"));
        assertEquals("30", status.getStringExtra("monitoring_time"));
        // The "807" broadcast keeps the key isMonitored and carries false.
        assertFalse(broadcasts.get(1).getBooleanExtra("isMonitored", true));
    }

    @Test
    public void pairingAndPermissionPushesMoveTheParentOn() throws Exception {
        String parentId = parent("pair@example.com");
        as("loggedInAsParent");
        ChildInfoResponce kid = addChild(parentId, "Mia");
        ActivityController<ShowChildPinActivity> pin = Robolectric.buildActivity(ShowChildPinActivity.class,
                new Intent(app, ShowChildPinActivity.class).putExtra("childId", kid.getChildId())).setup();
        TextView key = pin.get().findViewById(R.id.tvUniqueCode);
        waitFor(() -> key.getText().toString().equals(kid.getParentChildKey()));
        // Makes ActivityManager report the PIN screen as the app's top task, as it would be on a
        // phone.
        onTop(ShowChildPinActivity.class);
        // the child's phone pairs, then reports its permissions through the app's client
        api.verifyChild(new VerifyChildCode(parentId, "Mia", kid.getParentChildKey(), "phone-mia", "token-mia", kid.getChildId())).execute();
        // The pairing makes the server send exactly one push to this device, and it is delivered
        // to the service here.
        assertEquals(1, PushDelivery.deliver(app));
        // The wait screen is built from the intent the PIN screen started, so it gets that
        // intent's extras.
        ActivityController<ChildPermissionWaitActivity> wait = Robolectric.buildActivity(ChildPermissionWaitActivity.class,
                waitStarted(pin.get())).setup();
        notifyParent(kid.getChildId(), "CHILD_PERMISSION_GIVEN");
        SendPermissionLogs logs = new SendPermissionLogs();
        logs.setPermissionLogsArrayList(new ArrayList<>(Arrays.asList(
                new PermissionLogs(kid.getChildId(), parentId, "2024-01-01 10:00:00", "ADMIN_PERMISSION", true),
                new PermissionLogs(kid.getChildId(), parentId, "2024-01-01 10:00:00", "OVERLAY_PERMISSION", true))));
        api.sendChildPermissionLog(logs).execute();
        // Two pushes, one from the permission-given notice and one from the permission log.
        assertEquals(2, PushDelivery.deliver(app));
        idle(100);
        // The wait screen moves on to the pairing-success screen.
        assertEquals(KidPairingSuccessActivity.class.getName(), started(wait.get()).getComponent().getClassName());
        // Sorted: "NorriRo" before "Permissions needed".
        assertEquals(Arrays.asList("NorriRo: Mia is now paired",
                "Permissions needed: Missing on your child's device: Admin Permission, Overlay Permission."), shown());
        // Ends both screens' lifecycles so that their receivers are released.
        wait.pause().stop().destroy();
        pin.pause().stop().destroy();
    }

    @Test
    public void switchPushesTellTheParentScreen() throws Exception {
        String parentId = parent("switch@example.com");
        as("loggedInAsParent");
        ChildInfoResponce kid = addChild(parentId, "Leo");
        // the child's phone asks to move the profile away from the parent's phone, then reports the move done
        notifyParent(kid.getChildId(), "SWITCH_SAME_DEVICE_CHILD");
        notifyParent(kid.getChildId(), "SWITCH_CHILD_SUCCESSFULLY");
        // Both requests turn into pushes to this device.
        assertEquals(2, PushDelivery.deliver(app));
        idle(100);
        // One notice for two pushes: it shows the child's pairing key as its text.
        assertEquals(Arrays.asList("Pairing key: " + kid.getParentChildKey()), shown());
        assertEquals(Arrays.asList("SWITCH_SAME_DEVICE_CHILD_TO_DIFFERENT", "SWITCH_CHILD_SUCCESSFULLY"), actions());
        // Each broadcast carries the child id it was about.
        assertEquals(kid.getChildId(), broadcasts.get(0).getStringExtra("childId"));
        assertEquals(kid.getChildId(), broadcasts.get(1).getStringExtra("childId"));
    }

    @Test
    public void refreshPushesReachTheOpenScreenOrWaitForThePin() throws Exception {
        parent("pay@example.com");
        as("loggedInAsParent");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class); // Android runs it at start
        // An open screen that is showing when the payment refresh arrives.
        ActivityController<GracePeriodActivity> grace = Robolectric.buildActivity(GracePeriodActivity.class).setup();
        idle(100);
        PrefsHelper.putString("subscriptionStatus", "SUBSCRIPTION_RENEWED");
        receive("code", "814", "message", "Your plan was renewed"); // renewed: no refresh
        // "815" sends UPDATE_PAYMENT_PAGE; the grace screen then starts ParentHomeActivity.
        receive("code", "815", "message", "Your plan is now Duo", "sku", "20001");
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(grace.get()).getComponent().getClassName());
        // "801" sends REFERSH_HOME_PAGE.
        receive("code", "801", "message", "Mia's profile was updated");
        PrefsHelper.putBoolean("APP_IS_IN_BACKGROUND", true); // the PIN screen is due: refresh after it
        // With the background flag set, this "815" sends no broadcast and sets FETCH_DATA instead.
        receive("code", "815", "message", "Your plan is now Trio", "sku", "20002");
        assertTrue(PrefsHelper.getBoolean("FETCH_DATA"));
        // Trace: 814 sends nothing, 815 sends UPDATE_PAYMENT_PAGE, 801 sends REFERSH_HOME_PAGE,
        // and the last 815 sends nothing, which makes two actions from four messages.
        assertEquals(Arrays.asList("UPDATE_PAYMENT_PAGE", "REFERSH_HOME_PAGE"), actions());
        // Every message still posts a notice; sorted, "now Duo" and "now Trio" come before "was
        // renewed".
        assertEquals(Arrays.asList("Child: Mia's profile was updated", "Payment: Your plan is now Duo",
                "Payment: Your plan is now Trio", "Payment: Your plan was renewed"), shown());
        grace.pause().stop().destroy();
        // Lets work still pending after the screen ends finish before the next test.
        idle(1000);
    }

    @Test
    public void wipePushesResetTheDevice() throws Exception {
        String parentId = parent("wipe@example.com");
        as("loggedInAsParent");
        addChild(parentId, "Ava");
        // The session gets the server's current child list before the "816" push arrives.
        SessionManager.getInstance().setChildAddedinfo(api.getAllChildAddedInfo(parentId).execute().body());
        receive("code", "816", "message", "Your subscription was revoked");
        // The revocation deletes the parent's children on the server; this waits until the list is
        // empty.
        waitFor(() -> server(parentId).getChildAddedInfo().getResult().isEmpty());
        await(() -> wipes() == 1); // two seconds after the last delete
        assertReset(1);
        as("loggedInAsChild");
        // On a child device, "808" leads to the same reset, and wipes() counts it as the second.
        receive("code", "808", "message", "Parent account removed", "childId", "C1");
        assertReset(2);
        assertEquals(Arrays.asList("Parent information: Parent delete Successfully", "Payment: Your subscription was revoked"), shown());
    }

    @Test
    public void newTokenReachesTheServerAndUpdateNoticeOpensTheApp() throws Exception {
        String parentId = parent("token@example.com");
        as("loggedInAsParent");
        // A service instance built here to call onNewToken, which FCM calls when the token
        // changes.
        _FirebaseNotificationService service = Robolectric.buildService(_FirebaseNotificationService.class).create().get();
        service.onNewToken("token-2");
        // The token reaches the server asynchronously, so this waits for the parent's stored
        // device token.
        waitFor(() -> "token-2".equals(server(parentId).getResult().getDevice_token()));
        receive("code", "826", "title", "Update available", "message", "Version 2 is out");
        assertEquals(Arrays.asList("Update available: Version 2 is out"), shown());
        // The update notice is the only notification, so it is the first.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // The content intent opens the splash screen, and its extra names the notice type.
        assertEquals("NOTIFICATION_APP_AUTO_UPDATE", open.getStringExtra("NOTIFICATION_TYPE"));
    }

    @Test
    public void anAlertWithNoScreenOpenAndAnUpdateNoticeEachOpenTheApp() throws Exception {
        as("loggedInAsChild");
        receive("code", "803", "message", "Time to check in"); // no screen of the app is running
        receive("code", "826", "title", "Update available", "message", "Version 2 is out");
        assertEquals(Arrays.asList("NorriRo: Time to check in", "Update available: Version 2 is out"), shown());
        // Each notice is found by its title, so the check does not depend on posting order.
        PendingIntent alert = notice("NorriRo").contentIntent, update = notice("Update available").contentIntent;
        assertEquals("NOTIFICATION_APP_AUTO_UPDATE", shadowOf(update).getSavedIntent().getStringExtra("NOTIFICATION_TYPE"));
        alert.send(); // the alert is tapped
        assertFalse("the update notice still opens the app", shadowOf(update).isCanceled());
    }

    /** Two phones in one run: the parent changes a child's settings, the child's phone refreshes them. */
    @Test
    public void parentEditReachesTheChildPhoneThroughServerAndFcm() throws Exception {
        String parentId = parent("e2e@example.com");
        // Kept before PrefsHelper.clear so that the child session below can reuse the parent's
        // guid token.
        String guid = SessionManager.getInstance().getGuidToken();
        ChildInfoResponce kid = addChild(parentId, "Zoe");
        // the child's phone: its own device id, FCM token and app data; it pairs and keeps the child's session
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-zoe");
        // Clears the stub FCM's preferences file.
        app.getSharedPreferences("stub_fcm", Context.MODE_PRIVATE).edit().clear().commit();
        PrefsHelper.clear();
        // Pairs with this device's current FCM token, so the push the parent's edit causes comes
        // back to this device.
        api.verifyChild(new VerifyChildCode(parentId, "Zoe", kid.getParentChildKey(), "phone-zoe",
                PushDelivery.token(app), kid.getChildId())).execute();
        // After the clear, the session is rebuilt as a child's: the parent's guid token and id,
        // and the child's id and role.
        SessionManager.getInstance().setGuidToken(guid);
        SessionManager.getInstance().setParentId(parentId);
        SessionManager.getInstance().setChildId(kid.getChildId());
        SessionManager.getInstance().setLoggedInAs("loggedInAsChild");
        // the parent gives Zoe 45 minutes (the parent's edit-profile call)
        api.updateChildInfo(new UpdateChildInfo("Zoe", "Grade 1", "Grade 1", "45", "10", 3, 4, "", false, 0), kid.getChildId()).execute();
        // The edit makes the server send exactly one push to the paired device.
        assertEquals(1, PushDelivery.deliver(app));
        waitFor(() -> PrefsHelper.getInt("timeDuration") == 45);
        assertEquals("Zoe", PrefsHelper.getString("childName"));
    }

    private String parent(String email) throws Exception {
        // Every parent here signs in with the password "secret1"; the parent id is what the
        // callers need.
        return signedInParent(email, "secret1").getResult().getParent_id();
    }

    /** A child profile added on the server as the parent's add-child flow does it. */
    private ChildInfoResponce addChild(String parentId, String name) throws Exception {
        AddChildInfo kid = new AddChildInfo(name, "Grade 1", "Grade 1", "60", "10", 3, 4, "other_device_child", "", "", "false", 0);
        kid.setParent(parentId, "1234");
        // Returns the server's response body, which holds the child id and pairing key the tests
        // use.
        return api.addChildInfo(kid).execute().body();
    }

    /** The child's phone asking the server to notify the parent's phone. */
    private void notifyParent(String childId, String type) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("childId", childId);
        // The type names which notice the server sends to the parent's phone.
        body.addProperty("notificationType", type);
        api.sendNotification(body).execute();
    }

    /** The parent and its children as the server holds them. */
    private GetAllChildAddedInfo server(String parentId) {
        // Checked exceptions become AssertionError so that the method can be used in the waitFor
        // conditions.
        try {
            return api.getAllChildAddedInfo(parentId).execute().body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The wipe: the tutorial opened afresh, the session and the app's data cleared. */
    private void assertReset(int wipes) {
        // Robolectric hands out each recorded start only once, so a second assertReset checks a
        // new start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // The session's role preference is emptied by the reset.
        assertEquals("", PrefsHelper.getString("loggedInAs"));
        // The count is cumulative over the test, which is why the second wipe is checked as 2.
        assertEquals(wipes, wipes());
    }

    /** How often the app's data was cleared (ActivityManager.clearApplicationUserData). */
    private int wipes() {
        // Robolectric records each package whose data was cleared; the list's size is the number
        // of wipes so far.
        return ((ShadowApplicationPackageManager) Shadow.extract(app.getPackageManager())).getClearedApplicationUserDataPackages().size();
    }

    private List<String> actions() {
        List<String> out = new ArrayList<>();
        // Actions are listed in arrival order, unlike shown, which sorts.
        for (Intent i : broadcasts) out.add(i.getAction());
        return out;
    }

    /** This device's session role, with push notices switched on as the parent's settings give them. */
    private static void as(String role) {
        PrefsHelper.putString("loggedInAs", role);
        // Turns on the push-notice preference that the service reads before it posts.
        PrefsHelper.putBoolean("KEY_PUSH_NOTIFICAIONS", true);
    }

    /** FCM handing one data message to the app's service. */
    private void receive(String... kv) {
        Map<String, String> data = new HashMap<>();
        // Arguments come in key, value pairs; an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        // Each message goes to a newly created service instance, as FCM may deliver it.
        Robolectric.buildService(_FirebaseNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Lets the service's posted and asynchronous work run before the caller checks it.
        idle(100);
    }

    /** "title: text" of each notification shown, sorted. */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Sorting makes the checks independent of the order in which notices were posted.
        Collections.sort(out);
        return out;
    }

    /** The notification shown with this title. */
    private Notification notice(String title) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (title.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) return n;
        // Fails the test when no notification has that title.
        throw new AssertionError("no notification " + title);
    }

    /** The screen in front, as ActivityManager reports the app's own task. */
    private void onTop(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // Replaces the reported task list with this single task, so it is the only one a query
        // sees.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }
}
