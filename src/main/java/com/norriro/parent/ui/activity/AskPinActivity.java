/*
 * A PIN gate shown as a full screen. It checks the typed PIN against the parent_pin preference and
 * then either runs the post-login routing or marks the PIN as verified and closes. The forgot-PIN
 * link looks the parent up by this device's Android ID and opens the password recovery screen with
 * the parent's email and mobile. On create, the screen also starts an update check and, for
 * subscription id "10000", shows a banner ad. The back key is disabled.
 */
package com.norriro.parent.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.GetParentInfoByDeviceId.ParentInfoByDeviceIdResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.AppUpdateChecker;
import com.norriro.utility.DeviceIdUtil;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskPinActivity extends AppCompatActivity {
    PinView pinView;

    /**
     * Only runs the update check. Accepting opens the Play Store; skipping
     * or showing the dialog does nothing more.
     */
    private void checkForAppUpdate(){
        // Calling this method will trigger the update check
        new AppUpdateChecker(this, new AppUpdateChecker.UpdateListener() {
            @Override
            public void onUpdateAccepted() {
                openPlayStore();
            }

            @Override
            public void onUpdateSkipped() {
            }

            @Override
            public void onDialogShown(Dialog materialDialog) {
            }
        }).checkForUpdate();
    }

    private void openPlayStore() {
        AppUtils.openPlayStore(AskPinActivity.this);
    }


    /**
     * The loading dialog is dismissed in both callbacks before anything else runs, so it never
     * outlives the request.
     */
    private void requestParentInfo() {
        LoadingDialog progressDialog;
        progressDialog = new LoadingDialog(this);
        progressDialog.show();

        Call<ParentInfoByDeviceIdResponce> call = ApiClient.getInstance().getApiClient().getParentInfoByDeviceId(DeviceIdUtil.getAndroidId(this));
        call.enqueue(new Callback<ParentInfoByDeviceIdResponce>() {
            @Override
            public void onFailure(@NonNull Call<ParentInfoByDeviceIdResponce> call, @NonNull Throwable t) {
                progressDialog.dismissSilently();
                GetFailureError.getFailureError(t, AskPinActivity.this);
            }

            @Override
            public void onResponse(@NonNull Call<ParentInfoByDeviceIdResponce> call, @NonNull Response<ParentInfoByDeviceIdResponce> response) {
                progressDialog.dismissSilently();
                if (response.isSuccessful()) {
                    // A successful HTTP response with a null body, or with a 200 status but no
                    // result object, just closes the dialog and does nothing else.
                    if (response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            if (response.body().getGetParentInfoByDeviceIdResult() != null) {
                                // The response is stored in the session first, and the email and
                                // mobile extras are then read back from the session copy.
                                SessionManager.getInstance().setParentInfoByDeviceId(response.body());

                                ScheduleCounter.getInstance().setValue(106);
                                startActivity(new Intent(AskPinActivity.this, ForgotPasswordActivity.class)
                                        .putExtra("email", SessionManager.getInstance().getParentInfoByDeviceId().getGetParentInfoByDeviceIdResult().getEmail())
                                        .putExtra("mobile", SessionManager.getInstance().getParentInfoByDeviceId().getGetParentInfoByDeviceIdResult().getMobile()));
                            }
                        } else {
                            ChildMonitorUtils.showApiError(AskPinActivity.this,response.body().getError());
                        }
                    }
                } else {
                    try {
                        // For HTTP errors, the error body is parsed as JSON and its "message"
                        // field is shown. If parsing or reading fails, the exception message is
                        // shown instead.
                        JSONObject object = new JSONObject(response.errorBody().string());
                        Toast.makeText(AskPinActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(AskPinActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void loadBannerAd() {
        // The comparison ignores case, so the banner is made visible and loaded only for that one
        // subscription id. Otherwise it keeps its layout visibility.
        if(SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            AdView adView = findViewById(R.id.banner_ask_pin);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_pin);
        pinView = findViewById(R.id.otpView);
        TextView subHeader = findViewById(R.id.tvSubHeader);
        TextView title = findViewById(R.id.tvTitle);
        TextView forgotPin = findViewById(R.id.tvClickHere);
        checkForAppUpdate();
        loadBannerAd();
    }

    @Override protected void onResume() {
        super.onResume();
        // Listeners are set on every resume, and each call replaces the previous listener, so they
        // never stack.
        findViewById(R.id.btnPositive).setOnClickListener(v -> {
            if (pinView.getText().toString().isEmpty()) {
                pinView.requestFocus();
                pinView.setError("Can't be empty");
            } else {
                String parentPin = PrefsHelper.getString("parent_pin");
                if (pinView.getText().toString().equals(parentPin)) {
                    // With a FETCH_DATA extra of true, a correct PIN hands off to routeAfterLogin
                    // and clears the whole task only when that callback reports valid. Otherwise
                    // the screen stays open.
                    if(getIntent().hasExtra("FETCH_DATA") && getIntent().getBooleanExtra("FETCH_DATA", false)) {
                        ChildMonitorUtils.routeAfterLogin(this, isValid -> {
                            if (isValid) {
                                finishAffinity();
                            }
                        });
                    } else {
                        // Without FETCH_DATA, the verification is recorded in preferences before
                        // this screen finishes, so that the next screen can read it.
                        PrefsHelper.putBoolean("KEY_PIN_VERFIED",true);
                        finish();
                    }
                } else {
                    // A wrong PIN keeps the screen open and puts an error on the PIN field.
                    pinView.requestFocus();
                    pinView.setError(getString(R.string.parent_pin_mismatch));
                }
            }
        });
        findViewById(R.id.tvClickHere).setOnClickListener(v->{
            requestParentInfo();
        });
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super is not called, so the back key never closes this screen. It is left only through the
     * PIN paths or by screens it starts.
     */
    @Override
    public void onBackPressed() {
    }
}
