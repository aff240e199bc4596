/*
 * Drives the parent sign-in screen: it posts the entered credentials to the sign-in API and turns
 * the reply into navigation, a remembered login, or an error on the email or password field, and
 * it routes the sign-up and forgot-password links through a lookup of the parent record the API
 * holds for this device's Android ID. All three requests share the guid token held in
 * SessionManager: before each call a value built by AppUtils.resolveValue from a JSON payload is
 * stored there, and the reply handlers clear it and, on success, replace it with a token the
 * server sends. The device lookup needs a non-empty token, so when none is held it first requests
 * a temporary token and re-runs itself from that callback. Results arrive on Retrofit callbacks,
 * and each loading dialog is dismissed before its response is acted on.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.helpers.ValidationUtils;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.ForgotPassword.ResetNewDeviceActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.handler.ApiError;
import com.norriro.rest.service.handler.ErrorUtils;
import com.norriro.rest.service.payload.SignIn;
import com.norriro.rest.service.responce.GetParentInfoByDeviceId.ParentInfoByDeviceIdResponce;
import com.norriro.rest.service.responce.SignIn.SignInResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.DeviceIdUtil;
import com.norriro.utility.ScheduleCounter;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {

    EditText etUserName, etPassword;
    CheckBox cbRemember;
    /**
     * TextInputLayout wrappers, not the EditTexts, are what validation checks and what every
     * server error message below is attached to.
     */
    TextInputLayout input_email, input_password;
    TextView tvRemember, tvClickHere, tvForgotPassword, mSignInText, mSignInButton, tvMonitoringOff;
    LinearLayout layoutFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // Starts a temporary-token request before any view is bound; with isDeviceApi false it
        // only refreshes the session token and triggers no device lookup afterwards.
        requestTempToken(false, false);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        cbRemember = findViewById(R.id.cbRememberMe);
        tvClickHere = findViewById(R.id.tvClickHere);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        input_email = findViewById(R.id.input_email);
        input_password = findViewById(R.id.input_password);
        tvRemember = findViewById(R.id.tvRememberText);

        mSignInText = findViewById(R.id.tv_sign_in_text);
        tvMonitoringOff = findViewById(R.id.tv_monitoring_off_header);
        layoutFooter = findViewById(R.id.layoutFooter);
        mSignInButton = findViewById(R.id.btnSignIn);

        // Puts the screen in its sign-in state: header, footer, forgot-password link and
        // remember-me controls visible, the monitoring-off header gone, and the button labelled as
        // sign in.
        mSignInText.setVisibility(View.VISIBLE);
        layoutFooter.setVisibility(View.VISIBLE);
        tvMonitoringOff.setVisibility(View.GONE);
        tvForgotPassword.setVisibility(View.VISIBLE);

        mSignInButton.setText(getString(R.string.sign_in));
        cbRemember.setVisibility(View.VISIBLE);
        tvRemember.setVisibility(View.VISIBLE);

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignIn();
            }
        });

        // The click-here link runs the device lookup in sign-up mode, while the forgot-password
        // listener below runs the same lookup in reset mode.
        tvClickHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDeviceRegistration(true);
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDeviceRegistration(false);
            }
        });

    }

    //1. check for device registration status
    private void checkDeviceRegistration(Boolean isSignUp) {
        // isSignUp decides what the lookup result means: for sign-up a found parent email blocks
        // the flow, for reset a found record opens the forgot-password screen with its email and
        // mobile.
        LoadingDialog loadingDialog = new LoadingDialog(SignInActivity.this);
        loadingDialog.show();
        // Without a token the check runs once the temporary token has arrived.
        if (TextUtils.isEmpty(SessionManager.getInstance().getGuidToken())){
            // The dialog is closed before handing off because requestTempToken shows none; it
            // calls this method again with the same isSignUp only after a 200 reply with a token,
            // and if that request fails nothing further happens.
            loadingDialog.dismissSilently();
            requestTempToken(true, isSignUp);
            return;
        }
        // Looks up the parent linked to this device by its Android ID.
        Call<ParentInfoByDeviceIdResponce> mGetParentInfoByDeviceId =
                ApiClient.getInstance().getApiClient().getParentInfoByDeviceId(DeviceIdUtil.getAndroidId(this));
        mGetParentInfoByDeviceId.enqueue(new Callback<ParentInfoByDeviceIdResponce>() {
            @Override
            public void onFailure(Call<ParentInfoByDeviceIdResponce> call, Throwable t) {
                loadingDialog.dismissSilently();
                GetFailureError.getFailureError(t, SignInActivity.this);
            }

            @Override
            public void onResponse(Call<ParentInfoByDeviceIdResponce> call, Response<ParentInfoByDeviceIdResponce> response) {
                loadingDialog.dismissSilently();
                // Outcomes are read from the body's own statusCode rather than the HTTP code: 200
                // means a record exists, 404 means none, anything else goes to showApiError. A
                // successful HTTP reply with a null body is ignored once the dialog has closed.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            if (isSignUp){
                                // A device counts as paired only when the result carries an email;
                                // a result with a null email still lets sign-up proceed.
                                if (response.body().getGetParentInfoByDeviceIdResult() != null &&
                                        response.body().getGetParentInfoByDeviceIdResult().getEmail() != null ){
                                    //paired device
                                    AppUtils.showToast(SignInActivity.this, "Opps! This device is already paired with a parent set up");
                                } else {
                                    //proceed for sign-up
                                    startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
                                }
                            } else {
                                // In reset mode a 200 with a null result does nothing beyond
                                // closing the dialog.
                                if (response.body().getGetParentInfoByDeviceIdResult() != null){
                                    ScheduleCounter.getInstance().setValue(111);
                                    // The response is stored in SessionManager first, and the
                                    // email and mobile passed on are read back from the session
                                    // rather than from the local response.
                                    SessionManager.getInstance().setParentInfoByDeviceId(response.body());
                                    //proceed for new device reset
                                    openForgotPassword(SessionManager.getInstance().getParentInfoByDeviceId().getGetParentInfoByDeviceIdResult().getEmail(),
                                            SessionManager.getInstance().getParentInfoByDeviceId().getGetParentInfoByDeviceIdResult().getMobile());
                                }
                            }
                        } else if (response.body().getStatusCode() == 404){
                            // A 404 means no record for this device: sign-up opens the sign-up
                            // screen directly, while reset opens ResetNewDeviceActivity instead of
                            // the forgot-password screen.
                            if (isSignUp){
                                //Unpaired devices
                                startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
                            } else {
                                startActivity(new Intent(SignInActivity.this, ResetNewDeviceActivity.class));
                            }
                        } else {
                            ChildMonitorUtils.showApiError(SignInActivity.this, response.body().getError());
                        }
                    }
                } else {
                    try {
                        // For an HTTP error the error body is parsed as JSON and its message field
                        // toasted; a null error body, non-JSON text or a missing message key all
                        // throw and toast the exception's own message instead.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(SignInActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(SignInActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Stores the resolveValue output of a payload holding only deviceId as the guid token, then
     * asks for a temporary token; isSignUp matters only when isDeviceApi is true, where it is
     * passed through to checkDeviceRegistration.
     */
    private void requestTempToken(Boolean isDeviceApi, Boolean isSignUp){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", DeviceIdUtil.getAndroidId(SignInActivity.this));
            String jsonString = jsonObject.toString();
            String encryptedData = AppUtils.resolveValue(jsonString);
            //set temporary token
            SessionManager.getInstance().setGuidToken(encryptedData);
        } catch (Exception e){
            // A failure to build the payload is only logged; the token request still goes out with
            // whatever token was held before.
            e.printStackTrace();
        }
        //request for temptoken
        Call<JsonObject> mTempToken = ApiClient.getInstance().getApiClient().getTheTempToken();
        mTempToken.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure leaves an empty token, so the next device lookup will request
                // a new one first.
                SessionManager.getInstance().setGuidToken("");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Cleared first so that any reply other than a statusCode 200 with a token field
                // leaves the token empty instead of holding the payload stored above.
                SessionManager.getInstance().setGuidToken("");
                if (response.body() != null && response.isSuccessful()){
                    if (response.body().has("statusCode")) {
                        if (response.body().get("statusCode").getAsInt() == 200) {
                            if (response.body().has("token")) {
                                SessionManager.getInstance().setGuidToken(response.body().get("token").getAsString());
                                // Only the lookup path passes isDeviceApi true; the call from
                                // onCreate stops after storing the token.
                                if (isDeviceApi) {
                                    checkDeviceRegistration(isSignUp);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void openForgotPassword(String email, String mobile) {
        // Passes the email and mobile under the extra keys email and mobile; either may be null
        // when the lookup result lacks it.
        startActivity(new Intent(SignInActivity.this, ForgotPasswordActivity.class)
                .putExtra("email", email)
                .putExtra("mobile", mobile));
    }

    /**
     * Runs only when both input layouts pass validation; the trimmed username and the MD5 hash of
     * the trimmed password go both into the payload stored as the guid token and into the sign-in
     * request.
     */
    private void attemptSignIn() {
        if (ValidationUtils.validateViews(new View[]{input_email, input_password})) {
            AppUtils.hideKeyboard(SignInActivity.this);
            LoadingDialog loadingDialog = new LoadingDialog(SignInActivity.this);
            loadingDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userName", etUserName.getText().toString().trim());
                jsonObject.put("password", AppUtils.md5Hash(etPassword.getText().toString().trim()));
                String jsonString = jsonObject.toString();
                String encryptedData = AppUtils.resolveValue(jsonString);
                //set temporary token
                SessionManager.getInstance().setGuidToken(encryptedData);

            } catch (Exception e) {
                // If building or resolving the payload throws, its message is toasted and the
                // dialog closed before any request is sent.
                AppUtils.showToast(SignInActivity.this, e.getLocalizedMessage());
                loadingDialog.dismissSilently();
                return;
            }
            // The request repeats the same trimmed, hashed values and adds the Android ID so the
            // server can tie the attempt to this device.
            SignIn mSignIn = new SignIn(etUserName.getText().toString().trim(), AppUtils.md5Hash(etPassword.getText().toString().trim()), DeviceIdUtil.getAndroidId(SignInActivity.this));
            Call<SignInResponce> mSignInCall = ApiClient.getInstance().getApiClient().parentSignIn(mSignIn);

            mSignInCall.enqueue(new Callback<SignInResponce>() {
                @Override
                public void onFailure(Call<SignInResponce> call, Throwable t) {
                    // The dialog is closed and the throwable handed to GetFailureError; the
                    // payload token set for this request is left in the session.
                    loadingDialog.dismiss();
                    GetFailureError.getFailureError(t, SignInActivity.this);


                }

                @Override
                public void onResponse(Call<SignInResponce> call, Response<SignInResponce> response) {
                    try {
                        // The request-time token is cleared at once and replaced further down only
                        // when the reply carries a non-empty token.
                        SessionManager.getInstance().setGuidToken("");
                        loadingDialog.dismiss();
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // Inner error 1061 and body error codes 900 and 901 are checked
                                // before the token, so these replies stop here even when they
                                // carry one; 900 or 901 still store the whole response for the
                                // blocked screen.
                                if (response.body().getError() != null){
                                    if (response.body().getError().getErrorCode() == 1061){
                                        //display error
                                        int invalidAtemptsRemaining = 10 - response.body().getInvalidAttempt();
                                        input_email.requestFocus();
                                        input_email.setError(getString(R.string.device_paried_warning, invalidAtemptsRemaining));
                                        return;
                                    }
                                    if (response.body().getErrorCode() == 901 || response.body().getErrorCode() == 900 ) {
                                        SessionManager.getInstance().setSignInResponse(response.body());
                                        startActivity(new Intent(SignInActivity.this, TemporarityBlockedActivity.class));
                                        return;
                                    }
                                }
                                // A successful reply with no token toasts and resets the app to
                                // the tutorial, so none of the status handling below runs.
                                if (TextUtils.isEmpty(response.body().getToken())) {
                                    AppUtils.showToast(SignInActivity.this, getString(R.string.something_went_wrong));
                                    AppUtils.resetAppToTutorial(SignInActivity.this, "Sign in no token found");
                                } else {
                                    //save guid
                                    SessionManager.getInstance().setGuidToken(response.body().getToken());
                                    // Token and response are saved before the status is examined,
                                    // so a reply whose status is neither 200 nor 401 but which
                                    // carries a token still leaves it in the session.
                                    SessionManager.getInstance().setSignInResponse(response.body());
                                    // A 401 with a blocked or credential error code is handled by the next branch.
                                    if (response.body().getStatusCode() == 200 ||
                                            (response.body().getStatusCode() == 401 && response.body().getErrorCode() != 901
                                                    && response.body().getErrorCode() != 900 && response.body().getErrorCode() != 903)) {
                                        // A 401 that reaches this branch takes the parent ID from
                                        // the top level of the body, while a 200 takes it from the
                                        // nested result object.
                                        if (response.body().getStatusCode() == 401) {
                                            SessionManager.getInstance().setParentId(response.body().getParentId());
                                        } else {
                                            SessionManager.getInstance().setParentId(response.body().getResult().getParent_id());
                                        }
                                        // Without the remember-me tick the session is not marked
                                        // logged in, though the token and parent ID are still
                                        // stored and routing still happens.
                                        if (cbRemember.isChecked()) {
                                            SessionManager.getInstance().setLoggedIn(Boolean.TRUE);
                                        }
                                        //route to next screen
                                        ChildMonitorUtils.routeAfterLogin(SignInActivity.this, null);
                                    } else if (response.body().getStatusCode() == 401 &&
                                            (response.body().getErrorCode() == 901 ||
                                                    response.body().getErrorCode() == 900 ||
                                                    response.body().getErrorCode() == 903)) {
                                        // Error code 903 is reported on the form and returns; 900
                                        // and 901 fall through to the blocked screen, reached here
                                        // only when getError() was null because the same codes
                                        // with an error object returned earlier.
                                        if (response.body().getErrorCode() == 903) {
                                            if (response.body().getError() != null){
                                                //user/pass credential error
                                                if (response.body().getError().getErrorCode() == 1022) {
                                                    //put the count
                                                    int invalidAtemptsRemaining = 10 - response.body().getInvalidAttempt();
                                                    input_password.requestFocus();
                                                    // With 9 recorded attempts the count is 1 and the
                                                    // singular string is used; any other count,
                                                    // including 0 or below, uses the plural string.
                                                    if (invalidAtemptsRemaining == 1) {
                                                        input_password.setError(getString(R.string.invalid_attempt_remaining, 1));
                                                    } else {
                                                        input_password.setError(getString(R.string.invalid_attempts_remaining, invalidAtemptsRemaining));
                                                    }
                                                } else if (response.body().getError().getErrorCode() == 1017 || response.body().getError().getErrorCode() == 1019){
                                                    //display error on username
                                                    input_email.requestFocus();
                                                    // Codes 1017, 1019 and 1060 all put the same
                                                    // cannot-find-email message on the email field; an
                                                    // inner code not listed leaves the form unchanged.
                                                    input_email.setError(getString(R.string.cannot_find_email));
                                                } else if (response.body().getError().getErrorCode() == 1060) {
                                                    //display cannot find email address
                                                    input_email.requestFocus();
                                                    input_email.setError(getString(R.string.cannot_find_email));
                                                } else if (response.body().getError().getErrorCode() == 1061){
                                                    //display error
                                                    int invalidAtemptsRemaining = 10 - response.body().getInvalidAttempt();
                                                    input_email.requestFocus();
                                                    input_email.setError(getString(R.string.device_paried_warning, invalidAtemptsRemaining));
                                                }
                                            }
                                            return;
                                        }
                                        startActivity(new Intent(SignInActivity.this, TemporarityBlockedActivity.class));
                                        return;
                                    } else {
                                        // Replies whose status is neither 200 nor 401 land here
                                        // and get the same inner error mapping as the 903 case.
                                        if (response.body().getError() != null){
                                            //user/pass credential error
                                            if (response.body().getError().getErrorCode() == 1022) {
                                                //put the count
                                                int invalidAtemptsRemaining = 10 - response.body().getInvalidAttempt();
                                                input_password.requestFocus();
                                                if (invalidAtemptsRemaining == 1) {
                                                    input_password.setError(getString(R.string.invalid_attempt_remaining, 1));
                                                } else {
                                                    input_password.setError(getString(R.string.invalid_attempts_remaining, invalidAtemptsRemaining));
                                                }
                                            } else if (response.body().getError().getErrorCode() == 1017 || response.body().getError().getErrorCode() == 1019){
                                                //display error on username
                                                input_email.requestFocus();
                                                input_email.setError(getString(R.string.cannot_find_email));
                                            } else if (response.body().getError().getErrorCode() == 1060) {
                                                //display cannot find email address
                                                input_email.requestFocus();
                                                input_email.setError(getString(R.string.cannot_find_email));
                                            } else if (response.body().getError().getErrorCode() == 1061){
                                                //display error
                                                int invalidAtemptsRemaining = 10 - response.body().getInvalidAttempt();
                                                input_email.requestFocus();
                                                input_email.setError(getString(R.string.device_paried_warning, invalidAtemptsRemaining));
                                            }
                                        } else {
                                            // Without an error object the reply is reported
                                            // through ChildMonitorUtils.showApiError.
                                            ChildMonitorUtils.showApiError(SignInActivity.this, response.body().getError());
                                        }
                                    }
                                }
                            }
                            // Every HTTP-successful reply ends here, including one with a null
                            // body, so the code below only sees unsuccessful HTTP codes.
                            return;
                        }
                        if (response.code() == 403) {
                            // A 403 is reported with a fixed message without reading the error
                            // body.
                            AppUtils.showToast(SignInActivity.this, "Invalid Login Credentials");
                            return;
                        }
                        // Other codes are parsed through ErrorUtils; a null result or a blank
                        // message falls back to the generic string.
                        ApiError apiError = ErrorUtils.parseError(ApiClient.getInstance(), response);
                        if (apiError == null || TextUtils.isEmpty(apiError.getMessage())) {
                            Toast.makeText(SignInActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(SignInActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Any exception while handling the reply, for example from a missing
                        // nested result on a 200, is only logged, so the screen may show no
                        // message at all.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Nothing beyond the superclass runs on pause; pending callbacks still fire and can start
        // activities afterwards.
        super.onPause();
    }

}
