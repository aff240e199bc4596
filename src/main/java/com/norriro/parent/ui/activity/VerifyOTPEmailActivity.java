/*
 * Checks an emailed one-time code, then runs the follow-up action chosen by the shared
 * ScheduleCounter value that callers set before opening this screen. onCreate sets
 * AppUtils.isRunning to true, colours the views according to whether the session holds child info,
 * and picks the subheader text from the same counter. Submit sends the code and the "email" extra
 * to the server. On a 200 status the counter value decides whether to open the PIN or
 * reset-password screen, register a device token, or delete or reactivate the parent account.
 * Resend asks ChildMonitorUtils to send a new code to the same address.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chaos.view.PinView;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.session.SessionManager;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.parent.ui.activity.ForgotPassword.ResetPasswordActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.VerifyOTPEmail;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOTPEmailActivity extends AppCompatActivity {
    /**
     * Taken from the "email" extra; it is sent with the code, used for resends and forwarded to
     * the next screens, so a missing extra leaves it null in all of these.
     */
    String email;
    PinView otpView;
    ConstraintLayout mainLayout;
    TextView headerText, backButton, subHeaderText, resendOtpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_otp);
        // Set before any view work and cleared only after a successful verification; leaving
        // through the back button keeps it true.
        AppUtils.isRunning = true;
        otpView = findViewById(R.id.otpView);
        mainLayout = findViewById(R.id.mainLayout);
        headerText = findViewById(R.id.tvHeader);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        subHeaderText = findViewById(R.id.tvSubHeaderText);
        resendOtpButton = findViewById(R.id.tvResendOtp);

        applyThemeColors();

        email = getIntent().getStringExtra("email");

        // The counter is read here and again in verifyOtp; values other than 113 and 112 keep the
        // layout's subheader text.
        if(ScheduleCounter.getInstance().getValue() == 113){
            subHeaderText.setText(getString(R.string.deactivate_email_otp));
        }
        else if(ScheduleCounter.getInstance().getValue() == 112){
            subHeaderText.setText(getString(R.string.remove_account_email_otp));
        }

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // PinView.getText() can be null, so the null check comes before length(); only
                    // emptiness is tested here, and the server judges the code itself.
                    if(otpView.getText() == null || otpView.getText().length() == 0){
                        Toast.makeText(VerifyOTPEmailActivity.this, getString(R.string.otp_blank), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        verifyOtp(otpView.getText().toString());
                    }
            }
        });
        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests another code for the same email; the digits already typed stay in the
                // field.
                ChildMonitorUtils.sendEmailOtp(VerifyOTPEmailActivity.this, email, false);
            }
        });
    }

    private void applyThemeColors() {
        // With child info in the session the screen is white with cerulean text, otherwise
        // cerulean with white text; both branches style the same six views.
        if(SessionManager.getInstance().getChildAddedInfo() != null){
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            headerText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            subHeaderText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            otpView.setCursorColor(ContextCompat.getColor(this, R.color.cerulean));
            otpView.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            backButton.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            resendOtpButton.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
        }
        else{
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.cerulean));
            headerText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            subHeaderText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            otpView.setCursorColor(ContextCompat.getColor(this, R.color.colorWhite));
            otpView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            backButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            resendOtpButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
    }

    /**
     * Sends the typed code together with the email extra. The loading dialog is dismissed before
     * either callback branch runs.
     */
    private void verifyOtp(String otp) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // VerifyOTPEmail carries the email, then the code; enqueue runs the call asynchronously,
        // and Retrofit on Android delivers the callbacks on the main thread.
        ApiClient.getInstance().getApiClient().verifyOTPEmail(new VerifyOTPEmail(email, otp)).enqueue(new Callback<BaseResponce>() {
            @Override
            public void onFailure(Call<BaseResponce> call, Throwable throwable) {
                dialog.dismissSilently();
                GetFailureError.getFailureError(throwable, VerifyOTPEmailActivity.this);
            }

            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                dialog.dismissSilently();
                // A null body, which Retrofit gives for non-2xx replies, ends the callback with no
                // message.
                if (response.body() != null) {
                    if (response.isSuccessful() && response.body().getStatusCode() == 200) {
                        AppUtils.isRunning = false;
                        // A value not listed here leaves the screen open with nothing further
                        // done.
                        switch (ScheduleCounter.getInstance().getValue()) {
                            case 103: {
                                SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
                                ChildMonitorUtils.registerDeviceToken(VerifyOTPEmailActivity.this);
                                break;
                            }
                            case 106: {
                                // Cases 106 and 117 both open the PIN screen with the same email;
                                // this screen is not finished, so it stays on the back stack.
                                startActivity(new Intent(VerifyOTPEmailActivity.this, ParentPinActivity.class).putExtra("email", email));
                                break;
                            }
                            case 107: {
                                ChildMonitorUtils.registerDeviceToken(VerifyOTPEmailActivity.this);
                                break;
                            }
                            case 117: {
                                startActivity(new Intent(VerifyOTPEmailActivity.this, ParentPinActivity.class).putExtra("email", email));
                                break;
                            }
                            case 116: {
                                // Passes the token saved under "parent_registrationtoken" in
                                // PrefsHelper instead of registering a new one.
                                ChildMonitorUtils.updateChildDeviceToken(PrefsHelper.getString("parent_registrationtoken"));
                                break;
                            }
                            case 111: {
                                startActivity(new Intent(VerifyOTPEmailActivity.this, ResetPasswordActivity.class).putExtra("email", email));
                                break;
                            }
                            // Case 112 deletes the parent account for this email; 113 and 126 deactivate it.
                            case 112:
                            case 113:
                            case 126: {
                                ChildMonitorUtils.deleteParentAccount(VerifyOTPEmailActivity.this, email);
                                break;
                            }
                            case 114:{
                                ChildMonitorUtils.reactivateParentAccount(VerifyOTPEmailActivity.this, email);
                                break;
                            }

                        }
                    } else {
                        // getError() is assumed non-null for any non-200 body; codes 1501, 1502
                        // and 1504 focus the PIN view and mark it with the wrong-code message.
                        if(response.body().getError().getErrorCode() == 1502 ||
                                response.body().getError().getErrorCode() == 1504 ||
                                response.body().getError().getErrorCode() ==1501
                                ){
                            otpView.requestFocus();
                            otpView.setError(getString(R.string.wrong_otp));
                        }
                        // Runs for every failed status, so the wrong-code cases show both the
                        // field error and the API error.
                        ChildMonitorUtils.showApiError(VerifyOTPEmailActivity.this, response.body().getError());
                    }
                }
            }
        });
    }
}
