/*
 * Tests the parent PIN. It covers the PIN gate shown when a screen comes back from the background,
 * forgetting the PIN at that gate, and setting it up from the security list. pins fills both PIN
 * fields and submits. backgroundAndReturn moves a screen through stop and restart, tells the
 * lifecycle listener by hand and returns the intent started on the return. A newly set PIN is
 * checked on the server, and in the local prefs as well where it must be stored.
 */
package com.norriro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.chaos.view.PinView;
import com.norriro.Base.AppLifecycleListener;
import com.norriro.R;
import com.norriro.parent.ui.activity.AskPinActivity;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.ParentPinActivity;
import com.norriro.parent.ui.activity.Setting.PinSuccessActivity;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.parent.ui.activity.SubmitOtpActivity;
import com.norriro.parent.ui.activity.VerifyOTPEmailActivity;
import com.norriro.parent.ui.activity.Security.SecurityListActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** J3 the PIN gate after the app returns from the background, J4 forgot PIN at the gate, J11 set the PIN from Security. */
public class PinTest extends AccountTest {

    private static void pins(Activity a, String first, String second) {
        type(a, R.id.pinView1, first);
        type(a, R.id.pinView2, second);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Sends the screen to the background and back, telling the listener as ProcessLifecycleOwner would (driven
     * directly: it keeps the observers of earlier tests in this JVM); returns the intent started on the return.
     */
    private static Intent backgroundAndReturn(ActivityController<?> screen, AppLifecycleListener process) {
        screen.pause().stop();
        process.onMoveToBackground();
        // Fakes the running task list so this screen is the top activity at the moment the app
        // comes back to the foreground.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(screen.get(), screen.get().getClass());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        screen.restart();
        process.onMoveToForeground();
        screen.resume();
        // Returns null when nothing was started; the intent is also taken off the shadow's queue,
        // so each return sees only its own start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pinGateAfterBackground() throws Exception {
        signedIn("gate@example.com", "Secret#123");
        // The gate is exercised in the parent role with a known PIN stored in prefs.
        SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
        PrefsHelper.putString("parent_pin", "135790");
        AppLifecycleListener process = new AppLifecycleListener();
        ActivityController<SecurityListActivity> screen = Robolectric.buildActivity(SecurityListActivity.class).setup();

        Intent gate = backgroundAndReturn(screen, process);
        assertEquals(AskPinActivity.class.getName(), gate.getComponent().getClassName());
        AskPinActivity ask = Robolectric.buildActivity(AskPinActivity.class, gate).setup().get();
        PinView pin = ask.findViewById(R.id.otpView);
        // A PIN differing only in its last digit must be rejected with the mismatch error.
        pin.setText("135799");
        ask.findViewById(R.id.btnPositive).performClick();
        assertEquals(ask.getString(R.string.parent_pin_mismatch), String.valueOf(pin.getError()));
        pin.setText("135790");
        ask.findViewById(R.id.btnPositive).performClick();
        // The right PIN only finishes the gate and marks the PIN verified in prefs.
        assertTrue(ask.isFinishing());
        assertTrue(PrefsHelper.getBoolean("KEY_PIN_VERFIED"));

        // With FETCH_DATA set, the next return passes it to the gate as an extra. After the PIN,
        // the gate then opens ParentHomeActivity instead of just closing.
        PrefsHelper.putBoolean("FETCH_DATA", true);
        gate = backgroundAndReturn(screen, process);
        assertTrue(gate.getBooleanExtra("FETCH_DATA", false));
        AskPinActivity fetch = Robolectric.buildActivity(AskPinActivity.class, gate).setup().get();
        type(fetch, R.id.otpView, "135790");
        fetch.findViewById(R.id.btnPositive).performClick();
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(fetch).getComponent().getClassName());
        assertTrue(fetch.isFinishing());
    }

    @Test
    public void forgotPinAtGateByEmail() throws Exception {
        signedIn("forgot@example.com", "Secret#123");
        SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
        AskPinActivity ask = Robolectric.buildActivity(AskPinActivity.class).setup().get();
        ask.findViewById(R.id.tvClickHere).performClick();
        ForgotPasswordActivity forgot = next(ask);
        // Forgetting the PIN at the gate must leave the shared counter at 106 before the code is
        // verified.
        assertEquals(106, ScheduleCounter.getInstance().getValue());
        VerifyOTPEmailActivity otp = byEmailCode(forgot, "forgot@example.com");
        ParentPinActivity pin = next(otp);
        // A five-digit PIN is rejected with pan_length_error, and the six-digit one after it is
        // accepted.
        pins(pin, "97531", "97531");
        assertEquals(pin.getString(R.string.pan_length_error), String.valueOf(pin.<PinView>findViewById(R.id.pinView1).getError()));
        pins(pin, "975310", "975310");
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(pin).getComponent().getClassName());
        // The new PIN must reach both the server and the local prefs.
        assertEquals("975310", serverPin());
        assertEquals("975310", PrefsHelper.getString("parent_pin"));
    }

    @Test
    public void setUpPinFromSecurityWithChild() throws Exception {
        signedIn("setup@example.com", "Secret#123", "Mia");
        SessionManager.getInstance().setSignInResponse(null); // as after sign-up or a restart: only what routing loads
        SecurityListActivity security = Robolectric.buildActivity(SecurityListActivity.class).setup().get();
        // For this account, which has a child and no full sign-in response in the session, the row
        // offers set_up_pin.
        assertEquals(security.getString(R.string.set_up_pin), security.<android.widget.TextView>findViewById(R.id.tvResetPin).getText().toString());
        security.findViewById(R.id.layoutResetPin).performClick();
        ForgotPasswordActivity forgot = next(security);
        assertEquals(117, ScheduleCounter.getInstance().getValue());
        SubmitOtpActivity otp = byPhoneCode(forgot);
        ParentPinActivity pin = next(otp);
        pins(pin, "864200", "864200");
        PinSuccessActivity done = next(pin);
        idle(2100);
        // After 2100 ms of looper time the success screen starts SplashActivity rather than the
        // parent home.
        assertEquals(SplashActivity.class.getName(), waitStarted(done).getComponent().getClassName());
        assertEquals("864200", serverPin());
    }
}
