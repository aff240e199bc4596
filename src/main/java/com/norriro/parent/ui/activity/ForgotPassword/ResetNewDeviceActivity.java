/*
 * Looks up a parent account by the user name typed on this screen and, when one is found, starts
 * the reset flow for it. Continue calls fetchParentInfo, which shows a loading dialog and sends an
 * asynchronous request. On success it stores the response in SessionManager, sets the shared
 * ScheduleCounter to 111 and opens ForgotPasswordActivity with the account's email and mobile.
 * Lookup errors appear on the email input or through the shared API error helpers.
 */
package com.norriro.parent.ui.activity.ForgotPassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.GetParentInfoByDeviceId.ParentInfoByDeviceIdResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetNewDeviceActivity extends AppCompatActivity {

    /**
     * Shows the inline cannot_find_email error when the lookup reports no account.
     */
    TextInputLayout emailInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_new_device);
        final EditText userNameField = findViewById(R.id.etUserName);
        emailInputLayout = findViewById(R.id.input_email);
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed of surrounding whitespace before the request; an empty name
                // is sent as it is.
                fetchParentInfo(userNameField.getText().toString().trim());
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void fetchParentInfo(String userName) {
        // Both callbacks dismiss this dialog first, so it closes however the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(ResetNewDeviceActivity.this);
        loadingDialog.show();

        Call<ParentInfoByDeviceIdResponce> responceCall = ApiClient.getInstance().getApiClient()
                .getParentInfoByUsername(userName);
        responceCall.enqueue(new Callback<ParentInfoByDeviceIdResponce>() {
            @Override
            public void onResponse(@NonNull Call<ParentInfoByDeviceIdResponce> call,
                                   @NonNull Response<ParentInfoByDeviceIdResponce> response) {
                loadingDialog.dismissSilently();

                if (response.body() != null) {

                    if (response.body().getStatusCode() == 200) {

                        // A 200 status without a result does nothing beyond closing the dialog.
                        if (response.body().getGetParentInfoByDeviceIdResult() != null) {
                            SessionManager.getInstance().setParentInfoByDeviceId(response.body());

                            // Set before the next screen starts so that
                            // ForgotPasswordActivity.setupTexts picks the 111 texts; that screen
                            // resets the value to 0 in onDestroy.
                            ScheduleCounter.getInstance().setValue(111);

                            startActivity(new Intent(ResetNewDeviceActivity.this,
                                    ForgotPasswordActivity.class).
                                    putExtra("email", SessionManager.getInstance().
                                            getParentInfoByDeviceId().getGetParentInfoByDeviceIdResult().getEmail())
                                    .putExtra("mobile", SessionManager.getInstance().
                                            getParentInfoByDeviceId().getGetParentInfoByDeviceIdResult().getMobile()));
                        }

                    } else if (response.body().getError() != null) {

                        // Codes 1017, 1019 and 1060 all focus the field and show the same
                        // cannot_find_email error; any other error object goes to
                        // ChildMonitorUtils.showApiError.
                        if (response.body().getError().getErrorCode() == 1017 || response.body().getError().getErrorCode() == 1019) {
                            emailInputLayout.requestFocus();
                            emailInputLayout.setError(getString(R.string.cannot_find_email));
                        }else if (response.body().getError().getErrorCode() == 1060 ) {
                            emailInputLayout.requestFocus();
                            emailInputLayout.setError(getString(R.string.cannot_find_email));
                        } else {
                            ChildMonitorUtils.showApiError(ResetNewDeviceActivity.this, response.body().getError());
                        }

                    } else {
                        ChildMonitorUtils.showApiError(ResetNewDeviceActivity.this, response.body().getError());
                    }
                } else {
                    // With no body at all, as Retrofit returns for an HTTP error status, only a
                    // generic try-again toast is shown.
                    AppUtils.showToast(ResetNewDeviceActivity.this, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ParentInfoByDeviceIdResponce> call, @NonNull Throwable t) {
                loadingDialog.dismissSilently();
                // Network and conversion failures are passed to GetFailureError with this activity
                // as the context.
                GetFailureError.getFailureError(t, ResetNewDeviceActivity.this);
            }
        });
    }
}
