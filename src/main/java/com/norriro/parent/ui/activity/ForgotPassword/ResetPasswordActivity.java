/*
 * Collects a new password and its confirmation, then sends the password, hashed, for the email
 * address passed in the intent. The submit listener checks in order for an empty password, an
 * empty confirmation, the shared view validation, a match between the two fields and password
 * strength. It stops at the first failure and puts an error on the relevant input. Only when every
 * check passes does submitNewPassword post the update; on a 200 status it opens
 * ResetPasswordSuccessActivity and finishes this screen.
 */
package com.norriro.parent.ui.activity.ForgotPassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.helpers.ValidationUtils;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.UpdatePassword;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity {

    private EditText newPasswordField, confirmPasswordField;
    TextInputLayout passwordInputLayout, confirmPasswordInputLayout;
    /**
     * The account whose password is set; it is read once from the "email" extra and sent in the
     * UpdatePassword payload.
     */
    private String emailAddress;
    TextView headerText,subHeaderText;
    ScrollView mainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        emailAddress = getIntent().getStringExtra("email");

        newPasswordField = findViewById(R.id.etNewPassword);
        confirmPasswordField = findViewById(R.id.etConfirmPassword);
        passwordInputLayout = findViewById(R.id.input_password);
        confirmPasswordInputLayout = findViewById(R.id.input_confirm_password);

        mainLayout=findViewById(R.id.mainLayout);
        headerText=findViewById(R.id.tvHeader);
        subHeaderText=findViewById(R.id.tvSubHeader);
        // Called after every view it recolours is bound, including the two password fields.
        applyThemeColors();

        findViewById(R.id.btnSubmit).  setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each empty check returns at once, so a tap shows at most one of these errors and
                // the later checks run only on non-empty input.
                if (TextUtils.isEmpty(passwordInputLayout.getEditText().getText().toString()) &&
                        TextUtils.isEmpty(passwordInputLayout.getEditText().getText().toString())) {
                    passwordInputLayout.requestFocus();
                    passwordInputLayout.setError(getString(R.string.password_error));
                    return;
                }

                if (TextUtils.isEmpty(passwordInputLayout.getEditText().getText().toString())) {
                    passwordInputLayout.requestFocus();
                    passwordInputLayout.setError(getString(R.string.password_error));
                    return;
                }

                if (TextUtils.isEmpty(confirmPasswordInputLayout.getEditText().getText().toString())) {
                    confirmPasswordInputLayout.requestFocus();
                    confirmPasswordInputLayout.setError(getString(R.string.confirm_password_blank));
                    return;
                }

                // ValidationUtils.validateViews must pass before the fields are compared; when it
                // fails, this listener ends without setting an error of its own.
                if (ValidationUtils.validateViews(new View[]{passwordInputLayout, confirmPasswordInputLayout})) {

                    // An exact, case-sensitive comparison of the two fields as typed, with no
                    // trimming.
                    if (newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {

                        // Strength is checked only after the fields match, and a weak password
                        // puts the error on the first field, not on the confirmation.
                        if (ValidationUtils.isStrongPassword(newPasswordField.getText().toString())) {
                            submitNewPassword();
                        } else {
                            passwordInputLayout.setError(getString(R.string.password_validate));
                            passwordInputLayout.requestFocus();
                        }

                        // This return skips the mismatch error below, so that error is reached
                        // only when the two fields differ.
                        return;
                    }

                    confirmPasswordInputLayout.requestFocus();
                    confirmPasswordInputLayout.setError(getString(R.string.passwords_dont_match));

                }

            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    private void applyThemeColors() {
        if (SessionManager.getInstance().getChildAddedInfo() != null) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            headerText.setTextColor(ContextCompat.getColor(this,R.color.cerulean));
            subHeaderText.setTextColor(ContextCompat.getColor(this,R.color.cerulean));
            newPasswordField.setTextColor(ContextCompat.getColor(this,R.color.cerulean));
            confirmPasswordField.setTextColor(ContextCompat.getColor(this,R.color.cerulean));
        }else{
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.cerulean));
            headerText.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
            subHeaderText.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
            newPasswordField.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
            confirmPasswordField.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
        }
    }

    private void submitNewPassword() {
        final LoadingDialog loadingDialog = new LoadingDialog(ResetPasswordActivity.this);
        loadingDialog.show();

        // Only the AppUtils.md5Hash of the new password and the email from the intent go into the
        // payload.
        UpdatePassword updatePassword = new UpdatePassword(AppUtils.md5Hash
                (newPasswordField.getText().toString()), emailAddress);

        Call<BaseResponce> responceCall = ApiClient.getInstance().getApiClient().updatePassword(updatePassword);
        responceCall.enqueue(new Callback<BaseResponce>() {

            @Override
            public void onResponse(@NonNull Call<BaseResponce> call, @NonNull Response<BaseResponce> response) {
                loadingDialog.dismissSilently();

                // An HTTP success with status 200 moves on, an HTTP success with another status
                // toasts the server's message, and an HTTP error shows a try-again toast. A
                // successful response with no body shows nothing.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().getStatusCode() == 200) {
                            Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordSuccessActivity.class);
                            startActivity(intent);
                            // Finishing takes this form out of the back stack behind the success
                            // screen.
                            finish();
                        } else {
                            Toast.makeText(ResetPasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AppUtils.showToast(ResetPasswordActivity.this, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponce> call, @NonNull Throwable t) {
                loadingDialog.dismissSilently();
                // Network and conversion failures go to GetFailureError once the dialog is closed.
                GetFailureError.getFailureError(t, ResetPasswordActivity.this);
            }
        });
    }
}
