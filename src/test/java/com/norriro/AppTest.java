package com.norriro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.norriro.db.access.AppDataAccess;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.SendOtpEmailActivity;
import com.norriro.parent.ui.activity.SubmitOtpActivity;
import com.norriro.parent.ui.activity.VerifyOTPEmailActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.SignIn;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.rest.service.responce.SignIn.SignInResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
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

    /**
     * The app's calls and background work still under way end in the test that made them (their answers
     * reach the main looper here), so no later test gets them; answers a test told the server end with it.
     */
    @After
    public void settle() throws Exception {
        quiet();
        server.forgetAnswers();
        forgetScreens();
        forgetState();
    }

    /** Waits until the app's calls and background work have ended and their answers have reached the main looper. */
    protected static void quiet() throws Exception {
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(ApiClient.getInstance())).callFactory()).dispatcher();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() == 0 && stored();
        });
    }

    /** The app's background work has ended: questions, options and images stored, image files downloaded. */
    protected static boolean stored() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Screens of an earlier test stay registered with these process-wide buses: a new test starts with none. */
    public void forgetScreens() throws Exception {
        for (Field field : new Field[]{
                LocalBroadcastManager.class.getDeclaredField("mInstance"), EventBus.class.getDeclaredField("defaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The flow code, the session's cached responses, AppUtils' flags and the database outlive a test: the next one
     * starts without them. All four deletes, one for each table the questions and the usage rows are stored in.
     */
    public void forgetState() {
        ScheduleCounter.getInstance().setValue(0);
        SessionManager.getInstance().setSignInResponse(null);
        SessionManager.getInstance().setSignUpResponce(null);
        SessionManager.getInstance().setChildAddedinfo(null);
        SessionManager.getInstance().setParentInfoByDeviceId(null);
        AppUtils.isRunning = AppUtils.isLoading = AppUtils.isBusy = false;
        AppDataAccess.deleteAllUsageStats();
        AppDataAccess.deleteAllAnswerOptions();
        AppDataAccess.deleteAllQuestions();
        AppDataAccess.deleteAllImages();
    }

    /**
     * A parent account on the server (its mobile number made from the e-mail), signed in on this device as SignInActivity
     * stores it and its phone verified, as SubmitOtpActivity leaves the role (no screens).
     */
    protected static SignInResponce signedInParent(String email, String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String mobile = "555" + String.format("%07d", Math.abs(email.hashCode()) % 10000000);
        api.parentSignUp(new SignUp("Pat", "Lee", email, email, AppUtils.md5Hash(password), mobile,
                PushDelivery.token(ctx), deviceId, null, null)).execute();
        SignInResponce body = api.parentSignIn(new SignIn(email, AppUtils.md5Hash(password), deviceId)).execute().body();
        SessionManager.getInstance().setGuidToken(body.getToken());
        SessionManager.getInstance().setSignInResponse(body);
        SessionManager.getInstance().setParentId(body.getResult().getParent_id());
        SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
        return body;
    }

    /** Runs main-looper work, including delayed posts up to the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while OkHttp answers on its own threads, until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        until(done, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** Like waitFor, but lets the main looper's clock run meanwhile (frames, delayed posts), as on a device. */
    protected static void await(BooleanSupplier done) {
        until(done, () -> idle(20));
    }

    /** Runs the looper step and gives other threads time until the condition holds; fails after 30 seconds. */
    private static void until(BooleanSupplier done, Runnable step) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            step.run();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The intent the activity started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Waits for the activity to start another and returns that intent (consumed). */
    protected static Intent waitStarted(Activity from) {
        waitFor(() -> started(from) != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the activity has started another one and creates that one as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = waitStarted(from);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the code into the verification screen's code field and submits it. */
    protected static void enter(Activity otp, String code) {
        type(otp, R.id.otpView, code);
        otp.findViewById(R.id.btnSubmit).performClick();
    }

    /** Email chosen on the verification choice screen, the code sent and typed in, then submitted. */
    protected static VerifyOTPEmailActivity byEmailCode(Activity forgot, String email) {
        forgot.findViewById(R.id.rbEmail).performClick();
        forgot.findViewById(R.id.btnContinue).performClick();
        SendOtpEmailActivity send = next(next(forgot));
        send.findViewById(R.id.btnSendOtp).performClick();
        VerifyOTPEmailActivity otp = next(send);
        enter(otp, server.lastOtp(email));
        return otp;
    }

    /** The phone chosen on the verification choice screen, the SMS code typed in, then submitted. */
    protected static SubmitOtpActivity byPhoneCode(Activity forgot) {
        forgot.findViewById(R.id.btnContinue).performClick();
        return phoneCode(next(next(forgot)));
    }

    /** The SMS code that the code screen had sent, typed in and submitted. */
    protected static SubmitOtpActivity phoneCode(SubmitOtpActivity otp) {
        String mobile = otp.getIntent().getStringExtra("mobile");
        waitFor(() -> server.lastOtp(mobile) != null);
        enter(otp, server.lastOtp(mobile));
        return otp;
    }
}
