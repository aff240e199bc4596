/*
 * Lets the user type a one-time code sent by SMS and, once the code is verified, carries on with
 * whichever flow the shared ScheduleCounter value names. On creation it asks the app's API for the
 * OTP service key, keeps it in authyApiKey and uses it to send a code to the mobile number from
 * the intent. The resend button repeats that chain behind a loading dialog. Submit passes the
 * typed code, the stored key and the number to verifyOtp, so verification can only work after the
 * key request has succeeded. Colours and the sub-header text follow session state and the counter
 * value.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chaos.view.PinView;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.ui.activity.ForgotPassword.ResetPasswordActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.otp.OtpForm;
import com.norriro.rest.service.responce.Otp.OtpDetails;
import com.norriro.rest.service.responce.Otp.OtpVerify;
import com.norriro.rest.service.responce.TwilioInfo;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitOtpActivity extends AppCompatActivity {
    private PinView otpView;
    private String mobile;
    /**
     * Set only by fetchTwilioInfo, so it is null until the key request returns; verifyOtp refuses
     * to run while it is empty.
     */
    private String authyApiKey;
    private String email;
    TextView headerText;
    TextView subHeaderText;
    TextView backButton;
    TextView resendButton;
    ConstraintLayout mainLayout;
    /**
     * Set only by the resend button, so it is null during the first send started from onCreate;
     * every callback that uses it checks for null first.
     */
    LoadingDialog loadingDialog;

    /**
     * Requests an SMS code through the client built with the given key, and returns at once if the
     * key or number is empty. AppUtils works the country code out from the number itself.
     */
    private void sendOtpToPhone(String twilioApiKey, String phoneNumber) {
        if (TextUtils.isEmpty(twilioApiKey) || TextUtils.isEmpty(phoneNumber)) return;
        Integer countryCode = AppUtils.getCountryCode(phoneNumber, this);
        OtpForm otpForm = new OtpForm("sms", phoneNumber, countryCode, "6", "en");

        ApiClient.getInstance().getTwilioApiClient(twilioApiKey).sendOtp(otpForm).enqueue(new Callback<OtpDetails>() {
            @Override
            public void onResponse(Call<OtpDetails> call, Response<OtpDetails> response) {
                // Closes the resend dialog whatever the outcome, so it never stays up after the
                // request ends.
                if (loadingDialog != null)
                    loadingDialog.dismissSilently();
                // A successful HTTP status with no body counts as a failure too.
                if (response.body() == null || !response.isSuccessful())
                    Toast.makeText(SubmitOtpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<OtpDetails> call, Throwable t) {
                if (loadingDialog != null)
                    loadingDialog.dismissSilently();
                GetFailureError.getFailureError(t, SubmitOtpActivity.this);
            }
        });
    }

    /**
     * Fetches the OTP service key, keeps it for later verification and, when both the key and the
     * number are present, sends the code with it.
     */
    private void fetchTwilioInfo(String phoneNumber) {
        ApiClient.getInstance().getApiClient().twilioInfo().enqueue(new Callback<TwilioInfo>() {
            @Override
            public void onResponse(Call<TwilioInfo> call, Response<TwilioInfo> response) {
                // Success is judged by the status code inside the body, not by the HTTP status
                // alone.
                if (response.body() != null && response.body().getStatusCode() == 200) {
                    authyApiKey = response.body().getResult().getXAuthyAPIKey();
                    // When there is nothing to send, the dialog is closed here, because
                    // sendOtpToPhone would return before reaching its callbacks.
                    if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(authyApiKey))
                        sendOtpToPhone(response.body().getResult().getXAuthyAPIKey(), phoneNumber);
                    else if (loadingDialog != null)
                        loadingDialog.dismissSilently();
                } else {
                    if (loadingDialog != null)
                        loadingDialog.dismissSilently();
                    Toast.makeText(SubmitOtpActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TwilioInfo> call, Throwable t) {
                if (loadingDialog != null)
                    loadingDialog.dismissSilently();
                GetFailureError.getFailureError(t, SubmitOtpActivity.this);
            }
        });
    }

    /**
     * Uses cerulean on a white background when the session holds child-added info, and the reverse
     * otherwise. Every view touched here gets the same colour, so the two palettes never mix.
     */
    private void applyThemeColors() {
        if (SessionManager.getInstance().getChildAddedInfo() != null) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            headerText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            subHeaderText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            otpView.setCursorColor(ContextCompat.getColor(this, R.color.cerulean));
            otpView.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            backButton.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            resendButton.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.cerulean));
            headerText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            subHeaderText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            otpView.setCursorColor(ContextCompat.getColor(this, R.color.colorWhite));
            otpView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            backButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            resendButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
    }

    /**
     * Checks the code and the key locally, then asks the OTP service to verify the code for the
     * number. It opens its own local dialog, separate from the resend dialog field.
     */
    private void verifyOtp(String otp, String twilioApiKey, String phoneNumber) {
        if (TextUtils.isEmpty(otp)) {
            Toast.makeText(this, getString(R.string.otp_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(twilioApiKey)) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Integer countryCode = AppUtils.getCountryCode(mobile, this);
        ApiClient.getInstance().getTwilioApiClient(twilioApiKey).verifyOtp(countryCode, phoneNumber, otp).enqueue(new Callback<OtpVerify>() {
            @Override
            public void onResponse(Call<OtpVerify> call, Response<OtpVerify> response) {
                loadingDialog.dismissSilently();
                // HTTP errors end here. Only 401 and 404 are shown as a wrong code on the pin
                // view; other error codes end the callback with no message.
                if (!response.isSuccessful() && response.errorBody() != null) {
                    if (response.code() == 401 || response.code() == 404) {
                        otpView.setError(getString(R.string.wrong_otp));
                        otpView.requestFocus();
                    }
                    return;
                }
                if (response.body() != null && response.body().isSuccess()) {
                    // Clears the flag that onCreate set to true for this screen.
                    AppUtils.isRunning = Boolean.FALSE;
                    // Continue the flow that asked for the OTP
                    switch (ScheduleCounter.getInstance().getValue()) {
                        // 111 is the value TemporarityBlockedActivity stores; with it, a verified
                        // code opens ResetPasswordActivity with the email from the intent. A value
                        // with no case below only clears the running flag.
                        case 111:
                            startActivity(new Intent(SubmitOtpActivity.this, ResetPasswordActivity.class).putExtra("email", email));
                            break;
                        // 126, 112 and 113 all delete the parent account for the intent's email.
                        case 126:
                            ChildMonitorUtils.deleteParentAccount(SubmitOtpActivity.this, email);
                            break;
                        // 103 marks the session as a parent login before registering the device
                        // token.
                        case 103:
                            SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
                            ChildMonitorUtils.registerDeviceToken(SubmitOtpActivity.this);
                            break;
                        // 106 and 117 both open ParentPinActivity; 117 is the value
                        // TermsConditionsActivity stores after sign-up.
                        case 106:
                            startActivity(new Intent(SubmitOtpActivity.this, ParentPinActivity.class).putExtra("email", email));
                            break;
                        // SwitchDeviceSameDeviceActivity stores 107. The notification goes to the
                        // first child in the session's child list. The try block stops a missing
                        // or empty list from skipping the token registration that follows.
                        case 107:
                            try {
                                if (SessionManager.getInstance().getChildAddedInfo() != null && SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult() != null) {
                                    ChildMonitorUtils.sendNotificationRequest(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0).getChild_id(), SubmitOtpActivity.this, "SWITCH_SAME_DEVICE_CHILD");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ChildMonitorUtils.registerDeviceToken(SubmitOtpActivity.this);
                            break;
                        case 112:
                        case 113:
                            ChildMonitorUtils.deleteParentAccount(SubmitOtpActivity.this, email);
                            break;
                        case 114:
                            ChildMonitorUtils.reactivateParentAccount(SubmitOtpActivity.this, email);
                            break;
                        case 116:
                            // 116 updates the child device token with the parent registration
                            // token kept in preferences.
                            ChildMonitorUtils.updateChildDeviceToken(PrefsHelper.getString("parent_registrationtoken"));
                            break;
                        case 117:
                            startActivity(new Intent(SubmitOtpActivity.this, ParentPinActivity.class).putExtra("email", email));
                            break;
                    }
                } else if (response.body() != null && !response.body().isSuccess()) {
                    // The body reports failure, so the server's own message is shown.
                    Toast.makeText(SubmitOtpActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpVerify> call, Throwable t) {
                loadingDialog.dismissSilently();
                GetFailureError.getFailureError(t, SubmitOtpActivity.this);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_otp);
        // Marks the flow as running; verifyOtp sets it back to false once a code is accepted.
        AppUtils.isRunning = true;
        otpView = findViewById(R.id.otpView);
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
        resendButton = findViewById(R.id.tvResendOtp);
        mainLayout = findViewById(R.id.mainLayout);
        headerText = findViewById(R.id.tvHeader);
        subHeaderText = findViewById(R.id.tvSubHeaderText);
        // Counter values 113 and 112 get their own sub-header; every other value uses the general
        // phone text.
        if (ScheduleCounter.getInstance().getValue() == 113)
            subHeaderText.setText(getString(R.string.deactivate_phone_otp));
        else if (ScheduleCounter.getInstance().getValue() == 112)
            subHeaderText.setText(getString(R.string.remove_account_phone_otp));
        else
            subHeaderText.setText(getString(R.string.phone_otp_header));
        backButton = findViewById(R.id.btnBack);
        backButton.setText(getString(R.string.back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after all the themed views are found, since applyThemeColors uses each of them.
        applyThemeColors();
        // Sends the first code straight away; no loading dialog exists yet, which is why the
        // callbacks check for null.
        fetchTwilioInfo(mobile);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(SubmitOtpActivity.this);
                // An empty pin shows an error on the pin view instead of calling verifyOtp.
                if (otpView != null && !TextUtils.isEmpty(otpView.getText().toString())) {
                    // If the key request has not yet returned, authyApiKey is still null and
                    // verifyOtp shows a generic error.
                    verifyOtp(otpView.getText().toString(), authyApiKey, mobile);
                } else {
                    otpView.requestFocus();
                    otpView.setError(getString(R.string.otp_blank));
                }
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new dialog and keeps it in the field so the send callbacks
                // can close it.
                loadingDialog = new LoadingDialog(SubmitOtpActivity.this);
                loadingDialog.show();
                fetchTwilioInfo(mobile);
            }
        });
    }
}
