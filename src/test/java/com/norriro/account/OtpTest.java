/*
 * Tests the phone and email code screens against the test server. After signedIn, a code is
 * requested. A blank code, a wrong code and then the code the server last sent are entered in
 * turn. The right code must open ParentHomeActivity, set the parent role and store the push token.
 * One test makes the resend calls fail and checks that the progress dialog is closed each time.
 */
package com.norriro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.chaos.view.PinView;
import com.norriro.R;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.SendOtpActivity;
import com.norriro.parent.ui.activity.SendOtpEmailActivity;
import com.norriro.parent.ui.activity.SubmitOtpActivity;
import com.norriro.parent.ui.activity.VerifyOTPEmailActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.fcm.PushDelivery;

/** J9: the parent verifies the phone (SMS code) or the email address, then the device is registered. */
public class OtpTest extends AccountTest {

    @Test
    public void phoneCodeRegistersDevice() throws Exception {
        signedIn("otp@example.com", "Secret#123");
        // The number codes are sent to is the one stored with the account, read from the session
        // that signedIn filled.
        String mobile = SessionManager.getInstance().getChildAddedInfo().getResult().getMobile();
        SendOtpActivity send = Robolectric.buildActivity(SendOtpActivity.class).setup().get();
        send.findViewById(R.id.btnSendOtp).performClick();
        SubmitOtpActivity otp = next(send);
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // this number.
        waitFor(() -> server.lastOtp(mobile) != null);
        PinView pin = otp.findViewById(R.id.otpView);
        enter(otp, "");
        assertEquals(otp.getString(R.string.otp_blank), pin.getError().toString());
        // Picks a code sure to differ from the one sent: 111111 if the server's code happens to be
        // 000000, otherwise 000000.
        enter(otp, server.lastOtp(mobile).equals("000000") ? "111111" : "000000");
        // The wrong-code error arrives asynchronously, so it is polled for. String.valueOf turns a
        // missing error into "null" instead of throwing.
        waitFor(() -> otp.getString(R.string.wrong_otp).equals(String.valueOf(pin.getError())));
        enter(otp, server.lastOtp(mobile));
        assertRegistered(otp);
    }

    @Test
    public void failedResendLetsGoOfTheScreen() throws Exception {
        signedIn("resend@example.com", "Secret#123");
        String mobile = SessionManager.getInstance().getChildAddedInfo().getResult().getMobile();
        SendOtpActivity send = Robolectric.buildActivity(SendOtpActivity.class).setup().get();
        send.findViewById(R.id.btnSendOtp).performClick();
        SubmitOtpActivity otp = next(send);
        waitFor(() -> server.lastOtp(mobile) != null);
        // Each resend waits for its own answer's message: the first send's late answer may close a spinner too.
        server.answer("POST protected/json/phones/verification/start", 500, "{}");
        // The next answer to the verification start call is a 500, so this resend must toast
        // something_went_wrong and close its dialog.
        otp.findViewById(R.id.tvResendOtp).performClick();
        waitFor(() -> otp.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Answering the twilioinfo request with status 0 must give the network_failure toast on
        // the second resend instead.
        server.answer("GET norriro/twilioinfo", 0, "{}");
        otp.findViewById(R.id.tvResendOtp).performClick();
        waitFor(() -> otp.getString(R.string.network_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emailCodeRegistersDevice() throws Exception {
        signedIn("mail@example.com", "Secret#123");
        // The email screens are opened directly here, so the counter is set to 103 before they
        // start.
        ScheduleCounter.getInstance().setValue(103);
        SendOtpEmailActivity send = Robolectric.buildActivity(SendOtpEmailActivity.class,
                new Intent().putExtra("email", "mail@example.com")).setup().get();
        send.findViewById(R.id.btnSendOtp).performClick();
        VerifyOTPEmailActivity otp = next(send);
        PinView pin = otp.findViewById(R.id.otpView);
        enter(otp, "");
        // Unlike the phone screen, a blank email code is reported by a toast, not as the PinView
        // error.
        assertEquals(otp.getString(R.string.otp_blank), ShadowToast.getTextOfLatestToast());
        enter(otp, server.lastOtp("mail@example.com").equals("000000") ? "111111" : "000000");
        waitFor(() -> otp.getString(R.string.wrong_otp).equals(String.valueOf(pin.getError())));
        // A wrong code must not start any screen.
        assertNull(started(otp));
        enter(otp, server.lastOtp("mail@example.com"));
        assertRegistered(otp);
    }

    private static void assertRegistered(Activity otp) {
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(otp).getComponent().getClassName());
        assertEquals("loggedInAsParent", SessionManager.getInstance().getLoggedInAs());
        // The stored registration token must equal the one the push stub gives this application.
        assertEquals(PushDelivery.token(RuntimeEnvironment.getApplication()), PrefsHelper.getString("parent_registrationtoken"));
    }
}
