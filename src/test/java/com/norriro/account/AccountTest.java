package com.norriro.account;

import android.app.Activity;
import android.provider.Settings;

import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.SendOtpActivity;
import com.norriro.parent.ui.activity.SubmitOtpActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.SignIn;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.rest.service.responce.SignIn.SignInResponce;
import com.norriro.session.SessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the account tests: accounts made on the server, typing into the screens. */
public abstract class AccountTest extends AppTest {

    @Rule
    public TestName test = new TestName();

    /** Each test on its own device, so accounts made by one test don't pair the next one's device. */
    @Before
    public void ownDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + test.getMethodName());
    }

    /** A parent account registered on the server for this device (not signed in); returns its id. */
    protected static String account(String email, String password) throws Exception {
        return account(email, password, androidId());
    }

    /** The same, registered for another device. */
    protected static String account(String email, String password, String deviceId) throws Exception {
        return ApiClient.getInstance().getApiClient().parentSignUp(new SignUp("Pat", "Lee", email, email,
                AppUtils.md5Hash(password), "5550" + Math.abs(email.hashCode() % 1000), "tok-" + email, deviceId, null, null))
                .execute().body().getParent_id();
    }

    /** An account signed in on this device as SignInActivity leaves it, its data loaded as routeAfterLogin loads it. */
    protected static void signedIn(String email, String password, String... children) throws Exception {
        String parentId = account(email, password);
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        for (String name : children) addChild(parentId, name);
        SignInResponce body = api.parentSignIn(new SignIn(email, AppUtils.md5Hash(password), androidId())).execute().body();
        SessionManager.getInstance().setGuidToken(body.getToken());
        SessionManager.getInstance().setSignInResponse(body);
        SessionManager.getInstance().setParentId(body.getResult().getParent_id());
        SessionManager.getInstance().setSubscriptionId(body.getResult().getSubscriptionId());
        SessionManager.getInstance().setChildAddedinfo(api.getAllChildAddedInfo(body.getResult().getParent_id()).execute().body());
    }

    /** A child profile for another device, added to the account on the server. */
    protected static void addChild(String parentId, String name) throws Exception {
        AddChildInfo child = new AddChildInfo(name, "Grade 1", "Grade 1", "120", "0", 0, 50, "different_device", null, "", "false", 0);
        child.setParent(parentId, null);
        ApiClient.getInstance().getApiClient().addChildInfo(child).execute();
    }

    protected static String androidId() {
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The PIN the server holds for the signed-in parent. */
    protected static String serverPin() throws Exception {
        return ApiClient.getInstance().getApiClient().getAllChildAddedInfo(SessionManager.getInstance().getParentId())
                .execute().body().getResult().getappPIN();
    }

    /** The phone verification that routing opens on the account's own device: the SMS code sent, typed in and submitted. */
    protected static SubmitOtpActivity phoneVerified(Activity from) {
        SendOtpActivity send = next(from);
        send.findViewById(R.id.btnSendOtp).performClick();
        return phoneCode(next(send));
    }

    protected static void signIn(Activity a, String email, String password) {
        type(a, R.id.etUserName, email);
        type(a, R.id.etPassword, password);
        a.findViewById(R.id.btnSignIn).performClick();
    }
}
