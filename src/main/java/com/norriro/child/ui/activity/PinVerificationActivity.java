package com.norriro.child.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.PushNotification.PushNotificationResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.DeviceIdUtil;
import com.norriro.utility.prefs.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pairs this device with a child entry. The typed PIN is sent with the parent id, device id and a
 * push token; on success the device switches to child mode and permission setup begins.
 */
public class PinVerificationActivity extends AppCompatActivity {

    private PinView pinView;
    TextView titleView;

    ChildAddedInfoResult childInfo ;

    /**
     * The loading dialog is closed on every outcome. An unsuccessful HTTP response or an empty
     * body only closes it. A body status other than 200 shows the server's error.
     */
    private void verifyChild(ChildAddedInfoResult childInfo , Boolean isUpdate , String registrationToken) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();

        VerifyChildCode payload = new VerifyChildCode(
                SessionManager.getInstance().getChildAddedInfo().getResult().getParent_id(),
                childInfo.getChild_nick_name() ,
                pinView.getText().toString() ,
                DeviceIdUtil.getAndroidId(this) ,
                registrationToken,
                childInfo.getChild_id());

        ApiClient.getInstance().getApiClient().verifyChild(payload).enqueue(new Callback<PushNotificationResponce>() {
            @Override
            public void onFailure(Call<PushNotificationResponce> call, Throwable t) {
                loadingDialog.hideLoading();
                GetFailureError.getFailureError(t , PinVerificationActivity.this);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<PushNotificationResponce> call, Response<PushNotificationResponce> response) {
                loadingDialog.hideLoading();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatusCode() == 200) {
                        SessionManager.getInstance().setLoggedInAs("loggedInAsChild");
                        // The token is stored only after the server accepts the pairing, so
                        // ensureRegistrationToken reuses it next time.
                        PrefsHelper.putString("parent_registrationtoken" , registrationToken);
                        ChildMonitorUtils.saveChildSettings(childInfo);
                        // Only switching the child on this device reports monitoring status and
                        // sends SWITCH_CHILD_SUCCESSFULLY.
                        if (isUpdate) {
                            ChildMonitorUtils.sendChildMonitoringStatus(PinVerificationActivity.this, childInfo.getChild_id() , false ,false,true  , -1);
                            ChildMonitorUtils.sendNotificationRequest(childInfo.getChild_id() , PinVerificationActivity.this , "SWITCH_CHILD_SUCCESSFULLY");
                        }
                        // PermissionFlow.navigateAfterPermissions reads this flag to send
                        // CHILD_PERMISSION_GIVEN once and then clears it.
                        PrefsHelper.putBoolean("KEY_NEW_CHILD_SETUP_STARTED" , true);
                        startActivity(new Intent(PinVerificationActivity.this, PermissionAccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        // finishAffinity removes this and earlier activities of the task, so back
                        // does not lead to pairing again.
                        finishAffinity();

                    } else {
                        ChildMonitorUtils.showApiError(PinVerificationActivity.this, response.body().getError());
                    }
                }
            }
        });
    }

    /**
     * Three guards run in order: session child info, its nested info, and a non-empty result list.
     * Any missing one shows the same toast and sends nothing.
     */
    private void submitPin() {
        if (SessionManager.getInstance().getChildAddedInfo() == null) {
            Toast.makeText(this, "No child associated with this key, If child is added please login again", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo() == null) {
            Toast.makeText(this, "No child associated with this key, If child is added please login again", Toast.LENGTH_SHORT).show();
            return;
        }

        if (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult() == null ||
                SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().size() == 0) {
            Toast.makeText(this, "No child associated with this key, If child is added please login again", Toast.LENGTH_SHORT).show();
            return;
        }

        Boolean isUpdate = false;
        // The SWITCH_CHILD extra marks a switch. The PIN is checked locally, ignoring case,
        // against the child's unique key before any request; a mismatch shows an error and stops.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SWITCH_CHILD")) {
            isUpdate = true;
            if (!pinView.getText().toString().equalsIgnoreCase(childInfo.getParent_child_unique_key())) {
                pinView.setError(getString(R.string.pan_length_error));
                pinView.requestFocus();
                return;
            }
        }
        // A switch first notifies the child, then obtains the token. A new pairing goes straight
        // to the token step.
        if (isUpdate) {
            sendSwitchNotification(childInfo , isUpdate);
        } else {
            ensureRegistrationToken(isUpdate, childInfo);
        }
    }

    private void resetToTutorial(String reason) {
        AppUtils.resetAppToTutorial(this, reason);
    }

    @Override
    public void onBackPressed() {
        resetToTutorial("back button clicked");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_verification);

        pinView = findViewById(R.id.codeView);
        titleView = findViewById(R.id.tvTitle);
        // Child data comes only from the "childData" parcelable extra. Without it, a toast is
        // shown and none of the click listeners below are attached.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("childData")) {
            childInfo = getIntent().getExtras().getParcelable("childData");
        } else {
            Toast.makeText(this, "No child associated with this key, If child is added please login again", Toast.LENGTH_SHORT).show();
            return;
        }
        if (childInfo != null) {
            titleView.setText(getString(R.string.please_enter_pin_received_on_parent_device_to_complete_pairing , childInfo.getChild_name()));
        }
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty PIN is ignored without any message.
                if (!pinView.getText().toString().equalsIgnoreCase("")) {
                    submitPin();
                }
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToTutorial("Move to back button");
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToTutorial("btn cancel");
            }
        });
        findViewById(R.id.tvResendPIN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildMonitorUtils.sendNotificationRequest(childInfo.getChild_id(), PinVerificationActivity.this, "SWITCH_SAME_DEVICE_CHILD");
            }
        });
    }

    /**
     * Sends SEND_NOTIFICATION_TO_CHILD for the child. Verification continues only when the HTTP
     * call succeeds; otherwise the dialog just closes.
     */
    private void sendSwitchNotification(ChildAddedInfoResult childInfo , Boolean isUpdate) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        JsonObject payload = new JsonObject();
        payload.addProperty("childId", childInfo.getChild_id());
        payload.addProperty("notificationType", "SEND_NOTIFICATION_TO_CHILD");
        ApiClient.getInstance().getApiClient().sendNotification(payload).enqueue(new Callback<BaseResponce>() {
            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                loadingDialog.hideLoading();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                loadingDialog.hideLoading();
                if (response.isSuccessful()) {
                    ensureRegistrationToken(isUpdate , childInfo);
                }
            }
        });
    }

    private void ensureRegistrationToken(Boolean isUpdate , ChildAddedInfoResult childInfo) {
        // Without a stored token a new one is requested before verifying
        if (PrefsHelper.getString("parent_registrationtoken").isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    verifyChild(childInfo , isUpdate  ,instanceIdResult.getToken());
                }
            });
        } else {
            verifyChild(childInfo , isUpdate  ,PrefsHelper.getString("parent_registrationtoken"));
        }
    }
}
