/*
 * Tests the forgot-password flow from SignInActivity. A code sent by email or phone leads to
 * ResetPasswordActivity, where a new password is set. A fresh sign-in with that password then
 * shows where routing lands. For an account on this device the forgot link opens
 * ForgotPasswordActivity. For an account registered under another device id it opens
 * ResetNewDeviceActivity, which first finds the account by its email.
 */
package com.norriro.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;
import com.norriro.R;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.ForgotPassword.ResetNewDeviceActivity;
import com.norriro.parent.ui.activity.ForgotPassword.ResetPasswordActivity;
import com.norriro.parent.ui.activity.ForgotPassword.ResetPasswordSuccessActivity;
import com.norriro.parent.ui.activity.NewDeviceActivity;
import com.norriro.parent.ui.activity.SendOtpActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.parent.ui.activity.SubmitOtpActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.parent.ui.activity.VerifyOTPEmailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J10: forgot password from the sign-in screen, by email or phone code, also from a device the account does not know. */
public class PasswordResetTest extends AccountTest {

    private static Activity forgotPassword() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        idle(100);
        signIn.findViewById(R.id.tvForgotPassword).performClick();
        // Returned as a plain Activity because the screen opened depends on whether the account
        // knows this device; callers cast it.
        return next(signIn);
    }

    private static void newPassword(Activity reset, String password, String confirm) {
        type(reset, R.id.etNewPassword, password);
        type(reset, R.id.etConfirmPassword, confirm);
        reset.findViewById(R.id.btnSubmit).performClick();
    }

    /** Sets the new password on the reset screen, waits for the success screen and signs in with it. */
    private static void resetAndSignIn(ResetPasswordActivity reset, String email, Class<?> home) {
        newPassword(reset, "Newer#456", "Newer#456");
        ResetPasswordSuccessActivity done = next(reset);
        // Lets 2100 ms of main looper time pass so the success screen has moved on to
        // TutorialActivity before the check.
        idle(2100);
        assertEquals(TutorialActivity.class.getName(), waitStarted(done).getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn(signIn, email, "Newer#456");
        // Where a fresh sign-in lands shows which device owns the account. It is SendOtpActivity
        // for this device's account and NewDeviceActivity for the other device's.
        assertEquals(home.getName(), waitStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void resetByEmailCode() throws Exception {
        account("rose@example.com", "Secret#123");
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) forgotPassword();
        assertEquals("xxse@example.com", forgot.<android.widget.TextView>findViewById(R.id.tvEmailAddress).getText().toString());
        VerifyOTPEmailActivity otp = byEmailCode(forgot, "rose@example.com");
        resetAndSignIn(next(otp), "rose@example.com", SendOtpActivity.class);
    }

    @Test
    public void unknownDeviceFindsAccountThenPhoneCode() throws Exception {
        account("moss@example.com", "Secret#123", "another-device");
        ResetNewDeviceActivity find = (ResetNewDeviceActivity) forgotPassword();
        TextInputLayout email = find.findViewById(R.id.input_email);
        type(find, R.id.etUserName, "nobody@example.com");
        find.findViewById(R.id.btnContinue).performClick();
        // The lookup of an unknown email answers asynchronously, so the field error is awaited
        // before its text is checked.
        waitFor(() -> email.getError() != null);
        assertEquals(find.getString(R.string.cannot_find_email), email.getError().toString());
        type(find, R.id.etUserName, "moss@example.com");
        find.findViewById(R.id.btnContinue).performClick();
        ForgotPasswordActivity forgot = next(find);
        SubmitOtpActivity otp = byPhoneCode(forgot);
        ResetPasswordActivity reset = next(otp);
        TextInputLayout password = reset.findViewById(R.id.input_password), confirm = reset.findViewById(R.id.input_confirm_password);
        // Three invalid entries in turn: both blank, a confirmation that differs in one digit, and
        // a password without capitals or symbols. Each must set its own field error.
        newPassword(reset, "", "");
        assertEquals(reset.getString(R.string.password_error), String.valueOf(password.getError()));
        newPassword(reset, "Newer#456", "Newer#457");
        assertEquals(reset.getString(R.string.passwords_dont_match), String.valueOf(confirm.getError()));
        newPassword(reset, "newer456", "newer456");
        assertEquals(reset.getString(R.string.password_validate), String.valueOf(password.getError()));
        resetAndSignIn(reset, "moss@example.com", NewDeviceActivity.class);
    }
}
