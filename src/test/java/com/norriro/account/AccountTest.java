package com.norriro.account;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the account tests: accounts made on the server, typing into the screens. */
public abstract class AccountTest extends AppTest {

    @After
    public void resetCounter() {
        ScheduleCounter.getInstance().setValue(0);
    }

    /** A parent account registered on the server for this device (not signed in); returns its id. */
    protected static String account(String email, String password) throws Exception {
        return account(email, password, Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The same, registered for another device. */
    protected static String account(String email, String password, String deviceId) throws Exception {
        return ApiClient.getInstance().getApiClient().parentSignUp(new SignUp("Pat", "Lee", email, email,
                AppUtils.md5Hash(password), "5550" + Math.abs(email.hashCode() % 1000), "tok-" + email, deviceId, null, null))
                .execute().body().getParent_id();
    }

    /** The PIN the server holds for the signed-in parent. */
    protected static String serverPin() throws Exception {
        return ApiClient.getInstance().getApiClient().getAllChildAddedInfo(SessionManager.getInstance().getParentId())
                .execute().body().getResult().getappPIN();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void signIn(Activity a, String email, String password) {
        type(a, R.id.etUserName, email);
        type(a, R.id.etPassword, password);
        a.findViewById(R.id.btnSignIn).performClick();
    }

    /** Waits for the activity to start another and returns that intent (consumed). */
    protected static Intent waitStarted(Activity a) {
        waitFor(() -> started(a) != null);
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }
}
