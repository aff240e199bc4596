/*
 * Tests signing an existing account in on a device the server does not know it by. Each account is
 * registered on the server under another device id, and SignInActivity is filled in. The test then
 * walks through NewDeviceActivity, the role chooser when the account has a child, and phone
 * verification. Finally it checks the session role and that the server now finds the account by
 * this device's id. The last test drives the role chooser with no account in the session.
 */
package com.norriro.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.widget.SwitchCompat;

import com.norriro.R;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.NewDeviceActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.RegisterPhoneActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.parent.ui.activity.SubmitOtpActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: an existing account signs in on a new phone and makes it its parent device (107). */
public class NewDeviceTest extends AccountTest {

    /**
     * Every account here is made with this password. The screen returned is typed as
     * NewDeviceActivity because the account was registered under another device id.
     */
    private static NewDeviceActivity signInOnNewDevice(String email) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn(signIn, email, "Secret#123");
        return next(signIn);
    }

    /** From the verification choice screen by SMS code to the parent home; checks the server now knows this device. */
    private static void verifyByPhone(Activity forgot) throws Exception {
        // Checked before verifying, so a flow that left the shared counter at another value fails
        // here rather than later in routing.
        assertEquals(107, ScheduleCounter.getInstance().getValue());
        SubmitOtpActivity otp = byPhoneCode(forgot);
        assertEquals(ParentHomeActivity.class.getName(), waitStarted(otp).getComponent().getClassName());
        // Looking the account up by this device's id shows the server moved it here; the expected
        // email comes from the sign-in response kept in the session.
        assertEquals(SessionManager.getInstance().getSignInResponse().getResult().getEmail(), ApiClient.getInstance().getApiClient()
                .getParentInfoByDeviceId(androidId()).execute().body().getGetParentInfoByDeviceIdResult().getEmail());
    }

    @Test
    public void accountWithoutChildrenMovesToThisDevice() throws Exception {
        // Registered for old-phone with no child. Switching then goes straight to the verification
        // choice screen and ends in both roles.
        account("nova@example.com", "Secret#123", "old-phone");
        NewDeviceActivity found = signInOnNewDevice("nova@example.com");
        found.findViewById(R.id.btnSwitchDevice).performClick();
        verifyByPhone(next(found));
        assertEquals("loggedInAsBoth", SessionManager.getInstance().getLoggedInAs());
    }

    /** The role chooser reached on a new phone by an account with one child. */
    private static RegisterPhoneActivity roleScreen(String email) throws Exception {
        // With one child on the account, switching opens the role chooser instead of going
        // straight to verification.
        addChild(account(email, "Secret#123", "old-phone"), "Leo");
        NewDeviceActivity found = signInOnNewDevice(email);
        found.findViewById(R.id.btnSwitchDevice).performClick();
        return next(found);
    }

    @Test
    public void accountWithChildSwitchesToParentDevice() throws Exception {
        RegisterPhoneActivity role = roleScreen("orla@example.com");
        // Submitting before any role is chosen only shows the select_option toast.
        role.findViewById(R.id.btnSubmit).performClick();
        assertEquals(role.getString(R.string.select_option), ShadowToast.getTextOfLatestToast());
        role.<SwitchCompat>findViewById(R.id.switchParent).setChecked(true);
        role.findViewById(R.id.btnSubmit).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(role.getString(R.string.no_child_found_switch), ((android.widget.TextView) warning.findViewById(R.id.tvTitle)).getText().toString());
        // Confirming the warning leads to the verification choice screen, and the session ends in
        // the parent role only.
        warning.findViewById(R.id.btnRemoveChild).performClick();
        ForgotPasswordActivity forgot = next(role);
        verifyByPhone(forgot);
        assertEquals("loggedInAsParent", SessionManager.getInstance().getLoggedInAs());
    }

    @Test
    public void roleChoiceWithoutTheAccountInTheSessionStartsOver() {
        // Built without signedIn, so the session holds no account. Both roles' dialog buttons must
        // then send the user back to TutorialActivity.
        RegisterPhoneActivity role = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        role.findViewById(R.id.switchChild).performClick();
        role.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSwitchDevice).performClick();
        assertEquals(TutorialActivity.class.getName(), waitStarted(role).getComponent().getClassName());
        role.findViewById(R.id.switchParent).performClick();
        role.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveChild).performClick();
        assertEquals(TutorialActivity.class.getName(), waitStarted(role).getComponent().getClassName());
    }
}
