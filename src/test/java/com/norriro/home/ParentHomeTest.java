/*
 * Exercises the parent home screen against the stub server. `child` adds children through the API,
 * and `shown` forces a RecyclerView layout so its rows can be read. The cases cover the child
 * list, the device model sent with the push token, the grade questions stored for a child on the
 * same device, and moving between tabs and settings. They also cover leaving the event bus on
 * destroy, a monitoring push turning a child's switch on, and a recreated home that still works
 * before its data reloads.
 */
package com.norriro.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.norriro.R;
import com.norriro.db.access.AppDataAccess;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.SameDeviceActivity;
import com.norriro.parent.ui.activity.Setting.LegalListActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.session.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.fcm.PushDelivery;

/** J16: the parent home screen with its three tabs. */
public class ParentHomeTest extends HomeTest {

    static String child(String name, String type) throws Exception {
        AddChildInfo kid = new AddChildInfo(name, "Grade 1", "Grade 1", "120", "0", 0, 50, type, "", "", "false", 0);
        kid.setParent(SessionManager.getInstance().getParentId(), "1234");
        // The child is added straight through the API and the server's new id is returned.
        return ApiClient.getInstance().getApiClient().addChildInfo(kid).execute().body().getChildId();
    }

    /** The parent with its children as the server holds them. */
    static GetAllChildAddedInfo serverInfo() {
        try {
            // IOException is rethrown unchecked so the call can sit inside `waitFor` lambdas.
            return ApiClient.getInstance().getApiClient().getAllChildAddedInfo(SessionManager.getInstance().getParentId()).execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static RecyclerView shown(RecyclerView list) {
        // Without a measure and layout pass the list creates no rows, so `getChildAt` would return
        // null; the fixed 1080x1920 box gives it room.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void homeListsChildrenLoadsQuestionsAndSwitchesTabs() throws Exception {
        parent("home1@example.com");
        child("Mia", "same_device_child");
        SessionManager.getInstance().setLoggedInAs(""); // signed in anew: routing finds this device's child
        ParentHomeActivity home = home();
        RecyclerView kids = shown(home.findViewById(R.id.rvChildList));
        assertEquals(1, kids.getAdapter().getItemCount());
        assertEquals("Mia", ((TextView) kids.getChildAt(0).findViewById(R.id.tvLogs)).getText().toString());
        // Routing found this device's child and marked the session as both parent and child.
        assertEquals("loggedInAsBoth", SessionManager.getInstance().getLoggedInAs());
        // Home sends the push token with this device's model, which the server keeps for the parent and the child on it.
        String model = Build.MANUFACTURER + " " + Build.MODEL;
        // The model reaches the server only after home sends the token, so it is polled.
        waitFor(() -> model.equals(serverInfo().getResult().getDeviceModel()));
        assertEquals(model, serverInfo().getChildAddedInfo().getResult().get(0).getdeviceModel());
        // This device runs the child too, so its grade's questions are stored for the questionnaire.
        waitFor(() -> AppDataAccess.getAllQuestions().size() == 4 && AppDataAccess.getAnswerOptionsByQuestion("g1q4").size() > 1
                && AppDataAccess.getAnswerOptionsByQuestion("g1q4").stream().allMatch(o -> o.getImagePath() != null)
                && AppDataAccess.getImagesByQuestion("g1q2").stream().anyMatch(i -> i.getLocalPath() != null));

        // The device tab lists one device for the one child; the drawer's settings entry then
        // leads to the legal list.
        home.findViewById(R.id.layoutbottomMenuDevice).performClick();
        idle(100);
        RecyclerView devices = shown(home.findViewById(R.id.rvChildDevice));
        assertEquals(1, devices.getAdapter().getItemCount());
        home.findViewById(R.id.btNavigationMenu).performClick();
        home.findViewById(R.id.layoutNavigationMenuSetting).performClick();
        idle(100);
        home.findViewById(R.id.layoutLegal).performClick();
        assertEquals(LegalListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedHomeLeavesTheEventBus() throws Exception {
        parent("home3@example.com");
        ActivityController<ParentHomeActivity> home = Robolectric.buildActivity(ParentHomeActivity.class).setup();
        // Home registers on the default EventBus when set up and must be gone after destroy.
        assertTrue(EventBus.getDefault().isRegistered(home.get()));
        home.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(home.get()));
    }

    @Test
    public void monitoringStartedOnTheChildDeviceTurnsItsSwitchOn() throws Exception {
        parent("home2@example.com");
        String childId = child("Leo", "different_device");
        ParentHomeActivity home = home();
        SwitchCompat monitoring = shown(home.findViewById(R.id.rvChildList)).getChildAt(0).findViewById(R.id.switchMonitoring);
        assertFalse(monitoring.isChecked());
        JsonObject on = new JsonObject();
        on.addProperty("isMonitored", true);
        ApiClient.getInstance().getApiClient().updateChildMonitoringStatus(childId, on).execute();
        // Exactly one push arrives; the row is fetched again afterwards because the list is
        // rebound.
        assertEquals(1, PushDelivery.deliver(home));
        idle(100);
        monitoring = shown(home.findViewById(R.id.rvChildList)).getChildAt(0).findViewById(R.id.switchMonitoring);
        assertTrue(monitoring.isChecked());
    }

    @Test
    public void homeRecreatedBeforeItsChildListLoadsOpensAddChildAndDevices() throws Exception {
        parent("home3@example.com");
        home();
        quiet();
        SessionManager.getInstance().setChildAddedinfo(null); // Android recreates the screen in a new process
        synchronized (server) { // and the server has not yet answered its reload of the parent's data
            ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
            home.findViewById(R.id.btnAddChild).performClick();
            assertEquals(SameDeviceActivity.class.getName(), started(home).getComponent().getClassName());
            home.findViewById(R.id.layoutbottomMenuDevice).performClick();
            // Runs the fragment switch now, so the device list exists before it is read.
            home.getSupportFragmentManager().executePendingTransactions();
            // Without the child data the device list is empty rather than failing.
            assertEquals(0, shown(home.findViewById(R.id.rvChildDevice)).getAdapter().getItemCount());
        }
    }
}
