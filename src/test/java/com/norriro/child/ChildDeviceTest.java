package com.norriro.child;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriro.AppTest;
import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.child.service.accessibility.AppAccessibilityService;
import com.norriro.child.service.receiver.DeviceAdminReceiver;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.child.ui.activity.PinVerificationActivity;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.parent.ui.activity.NewDeviceActivity;
import com.norriro.parent.ui.activity.RegisterPhoneActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.responce.ChildInfoResponce;
import com.norriro.session.SessionManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stub.fcm.PushDelivery;

/** A parent's account with children, made from this phone, which then becomes a child's phone. */
public abstract class ChildDeviceTest extends AppTest {
    protected static final String PASSWORD = "Secret123";
    protected String email, parentToken, childId, pairingKey;

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens opened here; AppTest then resets what they left in the process (bus, flags, session, database). */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        screens.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The parent signs up with one child "Mia" (grade 1); then this phone is a fresh device. */
    protected void parentWithChild() throws Exception {
        parentWithChildren("Mia");
    }

    /** The same with several children (on a paid two-child plan); childId and pairingKey are the last child's. */
    protected void parentWithChildren(String... names) throws Exception {
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        email = "parent" + System.nanoTime() + "@example.com";
        parentToken = PushDelivery.token(app());
        signedInParent(email, PASSWORD);
        if (names.length > 1) {
            PaymentPlanPurchase duo = new PaymentPlanPurchase();
            duo.setSku("10002");
            duo.setPurchaseToken("test-purchase-" + email);
            api.verifyThePurchaseSubsPlan(SessionManager.getInstance().getParentId(), duo).execute();
        }
        for (String name : names) {
            AddChildInfo info = new AddChildInfo(name, "1", "1", "120", "0", 0, 50, "", parentToken, "", "false", 0);
            info.setParent(SessionManager.getInstance().getParentId(), "1234");
            ChildInfoResponce child = api.addChildInfo(info).execute().body();
            childId = child.getChildId();
            pairingKey = child.getParentChildKey();
        }
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "child-phone");
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        app().getSharedPreferences("stub_fcm", Context.MODE_PRIVATE).edit().clear().commit();
        SessionManager.getInstance().setChildAddedinfo(null);
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        pushes(parentToken);
    }

    /** On the fresh phone: sign in as the parent, choose "child device": the pairing-key screen, or with several children the list. */
    protected <T extends Activity> T pairingScreen() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.etUserName, email);
        type(signIn, R.id.etPassword, PASSWORD);
        signIn.findViewById(R.id.btnSignIn).performClick();
        NewDeviceActivity newDevice = open(signIn);
        newDevice.findViewById(R.id.btnSwitchDevice).performClick();
        RegisterPhoneActivity register = open(newDevice);
        register.findViewById(R.id.switchChild).performClick();
        register.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSwitchDevice).performClick();
        return open(register);
    }

    /** Types the key and submits; returns the started screen's intent (null when none started). */
    protected Intent submitKey(PinVerificationActivity pin, String key) {
        type(pin, R.id.codeView, key);
        pin.findViewById(R.id.btnSubmit).performClick();
        long end = System.currentTimeMillis() + 3000;
        while (started(pin) == null && System.currentTimeMillis() < end) idle(20);
        return shadowOf(pin).getNextStartedActivity();
    }

    /** Pairs this fresh phone as the child; returns the permission screen it opens. */
    protected PermissionAccessActivity pairedChild() throws Exception {
        parentWithChild();
        PinVerificationActivity pin = pairingScreen();
        Intent next = submitKey(pin, pairingKey);
        await(() -> PushDelivery.deliver(app()) > 0); // "monitoring off", sent by the pairing
        return Robolectric.buildActivity(PermissionAccessActivity.class, next).setup().get();
    }

    /** A paired phone with every permission granted: the permission screen's button leads to the child home. */
    protected ChildHomeActivity childHome() throws Exception {
        return homeAfterGranting(pairedChild());
    }

    protected static ChildHomeActivity homeAfterGranting(PermissionAccessActivity access) throws Exception {
        grantAll();
        access.findViewById(R.id.btnGrantPermission).performClick();
        // The session still lists the child as it was before pairing, so the home reloads it, opens again and
        // closes itself (finishAffinity), which Android follows with its destruction.
        ActivityController<ChildHomeActivity> first = nextScreen(access);
        ChildHomeActivity home = open(first.get());
        first.pause().stop().destroy();
        return home;
    }

    /** What the parent's switch does: monitoring on (for the given minutes) or off, on the server. */
    protected void parentSetsMonitoring(boolean on, int minutes) throws Exception {
        JsonObject state = new JsonObject();
        state.addProperty("isMonitored", on);
        state.addProperty("childMonitoringTime", String.valueOf(minutes));
        ApiClient.getInstance().getApiClient().updateChildMonitoringStatus(childId, state).execute();
    }

    protected static void grantAdmin() {
        shadowOf(app().getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app(), DeviceAdminReceiver.class));
    }

    protected static void grantAccessibility() {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + AppAccessibilityService.class.getName());
    }

    protected static void setUsageAccess(int mode) {
        app().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    /** Location permission granted and GPS on, as the user leaves them. */
    protected static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Every monitoring permission granted (the user went through the permission steps before). */
    protected static void grantAll() {
        grantAdmin();
        grantAccessibility();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        grantLocation();
    }

    /** Like next() (with the controller), passing over the system settings screens opened before (intents without a component). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> nextScreen(Activity from) {
        await(() -> {
            while (started(from) != null && started(from).getComponent() == null) shadowOf(from).getNextStartedActivity();
            return started(from) != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T open(Activity from) {
        return ChildDeviceTest.<T>nextScreen(from).get();
    }

    /** The child's record on the server, read through the app's client. */
    protected JsonObject serverChild() throws Exception {
        return ApiClient.getInstance().getApiClient().getChildInfo(childId).execute().body().getAsJsonObject("result");
    }

    /** Takes the pushes queued for a device token from the server. */
    protected static JsonArray pushes(String token) {
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + server.port() + "/__push/" + token).openStream())) {
            return new JsonParser().parse(in).getAsJsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static boolean hasCode(JsonArray pushes, int code) {
        for (int i = 0; i < pushes.size(); i++)
            if (pushes.get(i).getAsJsonObject().get("code").getAsString().equals(String.valueOf(code))) return true;
        return false;
    }

    protected static void assertStarted(Class<? extends Activity> cls, Intent intent) {
        assertTrue("expected " + cls.getSimpleName() + " but got " + intent, intent != null && cls.getName().equals(intent.getComponent().getClassName()));
    }
}
