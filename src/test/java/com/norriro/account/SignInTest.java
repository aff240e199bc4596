/*
 * Robolectric tests that drive the sign-in screen through AccountTest's helpers against the test
 * server, checking the started screen, field errors and session values. The tests cover four
 * flows: a successful sign-in that goes through phone verification to the parent home, the field
 * errors, a login reply carrying 401 in its body, and ten wrong passwords that lead to the blocked
 * screen and then to a password reset.
 */
package com.norriro.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.norriro.R;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.parent.ui.activity.TemporarityBlockedActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J6: a parent signs in from the sign-in screen. */
public class SignInTest extends AccountTest {

    @Test
    public void signInOnTheAccountsDeviceVerifiesThePhoneThenRoutesHome() throws Exception {
        // The id returned when the account is created is the one the session must hold once
        // sign-in is done.
        String parentId = account("sam@example.com", "Secret#123");
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn(screen, "sam@example.com", "Secret#123");
        // Only after the phone-verification step does the parent home start.
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(phoneVerified(screen)).getComponent().getClassName());
        assertEquals(parentId, SessionManager.getInstance().getParentId());
        assertEquals("loggedInAsParent", SessionManager.getInstance().getLoggedInAs());
    }

    @Test
    public void fieldErrorsForEmptyWrongUnknownAndPairedDevice() throws Exception {
        account("kim@example.com", "Secret#123");
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextInputLayout email = screen.findViewById(R.id.input_email), password = screen.findViewById(R.id.input_password);
        // This error is read without waiting, so the empty-field check sets it at once on the
        // click.
        signIn(screen, "", "");
        assertEquals("Email address is required", String.valueOf(email.getError()));

        signIn(screen, "kim@example.com", "Wrong#123");
        // The wrong-password error arrives after the server answers, so the test waits for it
        // before reading it.
        waitFor(() -> password.getError() != null);
        // After one failed attempt the message counts 9 left; the blocking test shows that the
        // tenth wrong attempt opens the blocked screen.
        assertEquals("Wrong password. 9 attempts remaining before your account is blocked.", password.getError().toString());

        signIn(screen, "nobody@example.com", "Secret#123");
        waitFor(() -> email.getError() != null);
        assertEquals(screen.getString(R.string.cannot_find_email), email.getError().toString());

        account("ivy@example.com", "Secret#123", "ivy-phone");
        // The error from the unknown-email attempt is cleared, so the wait below sees the new
        // paired-device error and not the old one.
        email.setError(null);
        signIn(screen, "ivy@example.com", "Secret#123");
        waitFor(() -> email.getError() != null);
        assertEquals("This device is paired with another account. 9 attempts remaining.", email.getError().toString());
        // The paired-device answer starts no screen.
        assertEquals(null, started(screen));
        // That answer leaves no token: forgot password fetches one, then checks the device once.
        screen.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), waitStarted(screen).getComponent().getClassName());
        // After things settle, the forgot-password flow has started nothing further.
        quiet();
        assertEquals(null, started(screen));
    }

    @Test
    public void credentialErrorAnsweredAs401KeepsTheParentOut() throws Exception {
        account("joy@example.com", "Secret#123");
        // The login is answered with HTTP 200 but with statusCode 401 in the body and
        // invalidAttempt 3; the message below shows 7 left, which is 10 minus 3.
        server.answer("POST norriro/parentinfo/login", 200,
                "{statusCode:401, errorCode:903, token:'t', invalidAttempt:3, error:{errorCode:1022}}");
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn(screen, "joy@example.com", "Wrong#123");
        // The answer carries a token, but no screen may start once everything has settled.
        quiet();
        assertEquals(null, started(screen));
        assertEquals("Wrong password. 7 attempts remaining before your account is blocked.",
                String.valueOf(screen.<TextInputLayout>findViewById(R.id.input_password).getError()));
    }

    @Test
    public void blockedAccountOpensBlockedScreenAndReset() throws Exception {
        account("lee@example.com", "Secret#123");
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextInputLayout password = screen.findViewById(R.id.input_password);
        // Nine wrong attempts (i runs from 1 to 9), each answered with a password error; clearing
        // the error first makes each wait see a fresh one.
        for (int i = 1; i < 10; i++) {
            password.setError(null);
            signIn(screen, "lee@example.com", "Wrong#123");
            waitFor(() -> password.getError() != null);
        }
        // The tenth wrong attempt is answered with the blocked screen instead of a field error.
        signIn(screen, "lee@example.com", "Wrong#123");
        TemporarityBlockedActivity blocked = next(screen);
        blocked.findViewById(R.id.btnResetPassword).performClick();
        Intent reset = started(blocked);
        assertEquals(ForgotPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen is given the blocked email as its "email" extra.
        assertEquals("lee@example.com", reset.getStringExtra("email"));
        assertEquals(111, ScheduleCounter.getInstance().getValue());
    }
}
