/*
 * Sign-up tests that start from the sign-in screen's link. openSignUp answers the phone-number
 * hint request that the new screen makes, fill types a complete first-stage form, and stageTwo
 * submits it and waits until the second-stage layout shows; a further click on the same button
 * then submits stage two. The tests follow the form to the phone-code screen, or through the terms
 * to the PIN. They also check that failures of the notification settings call do not stop the
 * flow, that each field error appears, and that a paired device is refused.
 */
package com.norriro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.norriro.R;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.ParentPinActivity;
import com.norriro.parent.ui.activity.SendOtpActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.parent.ui.activity.SignUpActivity;
import com.norriro.parent.ui.activity.TermsConditionsActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.auth.HintPickerActivity;

/** J7 sign up in two stages from the sign-in screen, then the phone's code; J8 agreeing to the terms, then the PIN (117). */
public class SignUpTest extends AccountTest {

    private static SignUpActivity openSignUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Lets the new screen's pending work run before the sign-up link is clicked.
        idle(100);
        signIn.findViewById(R.id.tvClickHere).performClick();
        SignUpActivity s = next(signIn);
        // The phone-number hint picker opened by the screen answers as Android would hand it back.
        Intent picker = shadowOf(s).getNextStartedActivity();
        // The picker intent is copied into the stub activity; the result code and data the stub
        // sets are delivered back as if Android had returned them.
        Activity answer = Robolectric.buildActivity(HintPickerActivity.class, new Intent(picker)).setup().get();
        shadowOf(s).receiveResult(picker, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        return s;
    }

    private static void fill(SignUpActivity s, String email, String password, String confirm) {
        type(s, R.id.etFirstName, "Ada");
        type(s, R.id.etEmail, email);
        // The phone number is derived from the email so that different emails usually get
        // different numbers: hashCode % 9000 lies between -8999 and 8999, so with Math.abs and
        // plus 1000 it becomes four digits from 1000 to 9999. For example, -42 gives 5551042.
        type(s, R.id.etPhoneNumber, "555" + (1000 + Math.abs(email.hashCode() % 9000)));
        type(s, R.id.etPassword, password);
        type(s, R.id.etConfirmPassword, confirm);
        s.<android.widget.CheckBox>findViewById(R.id.cbEligible).setChecked(true);
    }

    private static void stageTwo(SignUpActivity s) {
        // The same button first checks stage one and then reveals stage two; the wait ends only
        // when the stage-two layout is actually shown.
        s.findViewById(R.id.btnSignUp).performClick();
        waitFor(() -> s.findViewById(R.id.layoutStageTwo).isShown());
    }

    @Test
    public void signUpInTwoStagesVerifiesThePhoneThenRoutesHome() throws Exception {
        SignUpActivity s = openSignUp();
        fill(s, "ada@example.com", "Secret#123", "Secret#123");
        stageTwo(s);
        // The second click on the same button submits stage two.
        s.findViewById(R.id.btnSignUp).performClick();
        waitFor(() -> started(s) != null);
        assertEquals(SendOtpActivity.class.getName(), started(s).getComponent().getClassName());
        // While the phone code is still pending, the session has no role yet; only the verified
        // phone sets "loggedInAsParent".
        assertEquals("", SessionManager.getInstance().getLoggedInAs());
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(phoneVerified(s)).getComponent().getClassName());
        assertEquals("loggedInAsParent", SessionManager.getInstance().getLoggedInAs());
        // With the stored parent id cleared, a new sign-in must find the account on the server;
        // this time the sign-in screen itself starts the home, with no phone step.
        SessionManager.getInstance().setParentId("");
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn(again, "ada@example.com", "Secret#123");
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(again).getComponent().getClassName());
    }

    @Test
    public void signUpGoesOnWhenTheSettingsAreNotSaved() throws Exception {
        // The notification-settings call is answered with status 0 and an empty body, and sign-up
        // still reaches the phone-code screen.
        server.answer("POST norriro/parentinfo/{parentId}/notification", 0, "{}");
        SignUpActivity s = openSignUp();
        fill(s, "max@example.com", "Secret#123", "Secret#123");
        stageTwo(s);
        s.findViewById(R.id.btnSignUp).performClick();
        assertEquals(SendOtpActivity.class.getName(), waitStarted(s).getComponent().getClassName());
    }

    @Test
    public void agreeGoesOnWhenTheSettingsAreNotSaved() throws Exception {
        // Here the settings call is answered with 500, and Agree on the terms still leads to the
        // PIN screen.
        server.answer("POST norriro/parentinfo/{parentId}/notification", 500, "{}");
        SignUpActivity s = openSignUp();
        fill(s, "liv@example.com", "Secret#123", "Secret#123");
        stageTwo(s);
        s.findViewById(R.id.llTermandConditions).performClick();
        TermsConditionsActivity terms = next(s);
        terms.findViewById(R.id.btnAgree).performClick();
        assertEquals(ParentPinActivity.class.getName(), waitStarted(terms).getComponent().getClassName());
    }

    @Test
    public void signUpErrors() throws Exception {
        account("taken@example.com", "Secret#123", "elsewhere");
        SignUpActivity s = openSignUp();
        TextInputLayout email = s.findViewById(R.id.input_email), confirm = s.findViewById(R.id.input_confirm_password);
        fill(s, "taken@example.com", "Secret#123", "Secret#124");
        // The passwords differ, but the first click reports only the taken email, so the email
        // check comes before stage two.
        s.findViewById(R.id.btnSignUp).performClick();
        waitFor(() -> email.getError() != null);
        assertEquals(s.getString(R.string.email_already_in_user), email.getError().toString());

        type(s, R.id.etEmail, "new@example.com");
        // With a new email, stage one passes despite the mismatched confirmation; passwords are
        // checked only when stage two is submitted.
        stageTwo(s);
        s.findViewById(R.id.btnSignUp).performClick();
        // Both password errors are shown on the confirmation field and not on the password field.
        assertEquals(s.getString(R.string.passwords_dont_match), String.valueOf(confirm.getError()));
        type(s, R.id.etPassword, "weakpass");
        type(s, R.id.etConfirmPassword, "weakpass");
        s.findViewById(R.id.btnSignUp).performClick();
        assertEquals(s.getString(R.string.password_validate), String.valueOf(confirm.getError()));
        // None of these failures starts a screen.
        assertNull(started(s));
    }

    @Test
    public void pairedDeviceCannotSignUp() throws Exception {
        account("own@example.com", "Secret#123");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        idle(100);
        signIn.findViewById(R.id.tvClickHere).performClick();
        // The refusal appears as a toast some time after the click, so the test waits for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Opps! This device is already paired with a parent set up", ShadowToast.getTextOfLatestToast());
        assertNull(started(signIn));
    }

    @Test
    public void agreeToTermsThenSetPin() throws Exception {
        SignUpActivity s = openSignUp();
        fill(s, "eve@example.com", "Secret#123", "Secret#124");
        stageTwo(s);
        // A form that fails stage two's checks is not handed on, so Agree creates no account.
        s.findViewById(R.id.llTermandConditions).performClick();
        TermsConditionsActivity unchecked = next(s);
        // The terms screen gets no "signUpForm" extra because stage two's checks failed.
        assertNull(unchecked.getIntent().getSerializableExtra("signUpForm"));
        unchecked.findViewById(R.id.btnAgree).performClick();
        idle(100);
        assertNull(started(unchecked));
        // The server, reached through the app's own client, still does not know the email, so no
        // account was created.
        assertEquals("User not found", ApiClient.getInstance().getApiClient().checkUserName("eve@example.com").execute().body().getMessage());
        // Once the confirmation matches, the terms are opened again and Agree now leads on to the
        // PIN.
        type(s, R.id.etConfirmPassword, "Secret#123");
        s.findViewById(R.id.llTermandConditions).performClick();
        TermsConditionsActivity terms = next(s);
        terms.findViewById(R.id.btnAgree).performClick();
        ParentPinActivity pin = next(terms);
        assertEquals(117, ScheduleCounter.getInstance().getValue());
        type(pin, R.id.pinView1, "246810");
        type(pin, R.id.pinView2, "246811");
        pin.findViewById(R.id.btnSubmit).performClick();
        // Two different PINs give a toast and keep the PIN screen.
        assertEquals(pin.getString(R.string.pin_dont_match), ShadowToast.getTextOfLatestToast());
        type(pin, R.id.pinView2, "246810");
        pin.findViewById(R.id.btnSubmit).performClick();
        assertEquals(SendOtpActivity.class.getName(), waitStarted(pin).getComponent().getClassName());
        // The matching PIN is the one the server stored for the account.
        assertEquals("246810", serverPin());
    }
}
