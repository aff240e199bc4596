package com.norriro.child;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.child.ui.activity.PinVerificationActivity;
import com.norriro.parent.ui.activity.NewDeviceActivity;
import com.norriro.parent.ui.activity.RegisterPhoneActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.responce.ChildInfoResponce;
import com.norriro.session.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;

import stub.fcm.PushDelivery;

/** A parent's account with one child, made from this phone, which then becomes the child's phone. */
public abstract class ChildDeviceTest extends AppTest {
    protected static final String PASSWORD = "Secret123";
    protected String email, parentToken, childId, pairingKey;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The parent signs up with one child "Mia" (grade 1); then this phone is a fresh device. */
    protected void parentWithChild() throws Exception {
        email = "parent" + System.nanoTime() + "@example.com";
        signedInParent(email, PASSWORD);
        parentToken = PushDelivery.token(app());
        AddChildInfo info = new AddChildInfo("Mia", "1", "1", "120", "0", 0, 50, "", parentToken, "", "false", 0);
        info.setParent(SessionManager.getInstance().getParentId(), "1234");
        ChildInfoResponce child = ApiClient.getInstance().getApiClient().addChildInfo(info).execute().body();
        childId = child.getChildId();
        pairingKey = child.getParentChildKey();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "child-phone");
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        app().getSharedPreferences("stub_fcm", Context.MODE_PRIVATE).edit().clear().commit();
        SessionManager.getInstance().setChildAddedinfo(null);
        pushes(parentToken);
    }

    /** On the fresh phone: sign in as the parent, choose "child device", reach the pairing-key screen. */
    protected PinVerificationActivity pairingScreen() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etUserName)).setText(email);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(PASSWORD);
        signIn.findViewById(R.id.btnSignIn).performClick();
        NewDeviceActivity newDevice = next(signIn);
        newDevice.findViewById(R.id.btnSwitchDevice).performClick();
        RegisterPhoneActivity register = next(newDevice);
        register.findViewById(R.id.switchChild).performClick();
        register.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSwitchDevice).performClick();
        return next(register);
    }

    /** Types the key and submits; returns the started screen's intent (null when none started). */
    protected Intent submitKey(PinVerificationActivity pin, String key) {
        ((EditText) pin.findViewById(R.id.codeView)).setText(key);
        pin.findViewById(R.id.btnSubmit).performClick();
        long end = System.currentTimeMillis() + 3000;
        while (started(pin) == null && System.currentTimeMillis() < end) idle(20);
        return shadowOf(pin).getNextStartedActivity();
    }

    /** The child's record on the server, read through the app's client. */
    protected JsonObject serverChild() throws Exception {
        return ApiClient.getInstance().getApiClient().getChildInfo(childId).execute().body().getAsJsonObject("result");
    }

    /** Takes the pushes queued for a device token from the server. */
    protected JsonArray pushes(String token) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/__push/" + token);
        try (InputStreamReader in = new InputStreamReader(url.openStream())) {
            return new JsonParser().parse(in).getAsJsonArray();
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
