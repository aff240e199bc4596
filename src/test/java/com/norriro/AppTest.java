package com.norriro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.norriro.helpers.AppUtils;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.SignIn;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.rest.service.responce.SignIn.SignInResponce;
import com.norriro.session.SessionManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.fcm.PushDelivery;

/** Base of the app's tests: the backend replacement on a free port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("norriro.api.base", "http://127.0.0.1:" + server.port() + "/prod-1-4/");
        System.setProperty("norriro.authy.base", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** This device's id, as the app reads it. */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-" + getClass().getSimpleName());
    }

    /** Screens of an earlier test stay registered with these process-wide buses: a new test starts with none. */
    @After
    public void forgetScreens() throws Exception {
        for (java.lang.reflect.Field field : new java.lang.reflect.Field[]{
                LocalBroadcastManager.class.getDeclaredField("mInstance"), EventBus.class.getDeclaredField("defaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A parent account on the server (its mobile number made from the e-mail), signed in on this device as SignInActivity stores it (no screens). */
    protected static SignInResponce signedInParent(String email, String password) throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String mobile = "555" + String.format("%07d", Math.abs(email.hashCode()) % 10000000);
        api.parentSignUp(new SignUp("Pat", "Lee", email, email, AppUtils.md5Hash(password), mobile,
                PushDelivery.token(ctx), deviceId, null, null)).execute();
        SignInResponce body = api.parentSignIn(new SignIn(email, AppUtils.md5Hash(password), deviceId)).execute().body();
        SessionManager.getInstance().setGuidToken(body.getToken());
        SessionManager.getInstance().setSignInResponse(body);
        SessionManager.getInstance().setParentId(body.getResult().getParent_id());
        return body;
    }

    /** Runs main-looper work, including delayed posts up to the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while OkHttp answers on its own threads, until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The intent the activity started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Waits until the activity has started another one and creates that one as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        waitFor(() -> started(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
