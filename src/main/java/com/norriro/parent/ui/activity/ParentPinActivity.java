/*
 * Screen where the parent enters a PIN twice. The PIN is checked locally, saved to preferences
 * and, for schedule-counter actions 106 and 117, sent to the server. onCreate looks up the views,
 * colours them by whether the session has children recorded, and switches the header texts for
 * those same two actions. A successful server update saves the PIN again and routes either to
 * PinSuccessActivity or to ChildMonitorUtils.routeAfterLogin. The ScheduleCounter value is read
 * both in onCreate and at submit time.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.chaos.view.PinView;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.ui.activity.Setting.PinSuccessActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.UpdateParentPin;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentPinActivity extends AppCompatActivity {

    TextView setUpPinText;
    PinView newPinView;
    PinView rePinView;
    TextView removeChildButton;
    ScrollView mainScrollLayout;
    private TextView descriptionText;
    TextView subHeaderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_pin);

        AddChildInfo childInfo = getIntent().getParcelableExtra("addChildDetails");
        String childId = "";
        if (getIntent().hasExtra("childId")) {
            childId = getIntent().getStringExtra("childId");
        }


        descriptionText = findViewById(R.id.tvDescription);
        newPinView = findViewById(R.id.pinView1);
        mainScrollLayout = findViewById(R.id.mainLayout);
        setUpPinText = findViewById(R.id.setUpPin);
        rePinView = findViewById(R.id.pinView2);
        removeChildButton = findViewById(R.id.btnRemoveChild);
        subHeaderText = findViewById(R.id.tvSubHeader);
        // Must come after the lookups above, because it colours those views.
        applyThemeColors();

        int action = ScheduleCounter.getInstance().getValue();
        // Actions 106 and 117 swap in the PIN header and sub-header; other actions keep the layout
        // text.
        if (action == 106 || action == 117) {
            descriptionText.setText(getString(R.string.pin_header));
            subHeaderText.setText(getString(R.string.sub_header_pin));
        }

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(ParentPinActivity.this);
                String pin1 = newPinView.getText().toString();
                String pin2 = rePinView.getText().toString();

                // Checks run in order and stop at the first failure: empty first PIN, empty second
                // PIN, first shorter than 6, second shorter than 6, then equality after trimming.
                // For example, "12345" and "123456" fail on the first field's length before the
                // two are compared.
                if (TextUtils.isEmpty(pin1)) {
                    newPinView.setError(getString(R.string.pin_empty));
                    newPinView.requestFocus();
                } else if (TextUtils.isEmpty(pin2)) {
                    rePinView.setError(getString(R.string.repin_empty));
                    rePinView.requestFocus();
                } else if (pin1.length() < 6) {
                    newPinView.setError(getString(R.string.pan_length_error));
                    newPinView.requestFocus();
                } else if (pin2.length() < 6) {
                    rePinView.setError(getString(R.string.pan_length_error));
                    rePinView.requestFocus();
                } else if (pin1.trim().equals(pin2.trim())) {
                    // The confirmed PIN is stored untrimmed before any server call, even for
                    // actions that never reach submitPinToServer.
                    PrefsHelper.putString("parent_pin", pin2);
                    int action = ScheduleCounter.getInstance().getValue();
                    if (action == 106 || action == 117) {
                        submitPinToServer();
                    }

                } else {
                    Toast.makeText(ParentPinActivity.this, getString(R.string.pin_dont_match), Toast.LENGTH_SHORT).show();
                }
            }
        });


        removeChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sends the trimmed first PIN for the session's parent ID; both callbacks dismiss the dialog
     * silently before doing anything else.
     */
    private void submitPinToServer() {
        LoadingDialog loadingDialog = new LoadingDialog(ParentPinActivity.this);
        loadingDialog.show();
        String newPin = newPinView.getText().toString();
        UpdateParentPin pin = new UpdateParentPin(newPin.trim());
        ApiClient.getInstance().getApiClient().updateParentPin(SessionManager.getInstance().getParentId(), pin).enqueue(new Callback<BaseResponce>() {
            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                loadingDialog.dismissSilently();
                GetFailureError.getFailureError(t, ParentPinActivity.this);

            }

            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                loadingDialog.dismissSilently();
                // An unsuccessful HTTP response or an empty body only closes the dialog.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatusCode() == 200) {
                        // Once the server accepts the PIN, the stored value is overwritten with
                        // the untrimmed first entry.
                        PrefsHelper.putString("parent_pin", newPin);

                        // Only action 117 with a non-zero child record count opens
                        // PinSuccessActivity in a new task; every other success case calls
                        // routeAfterLogin with null.
                        if (SessionManager.getInstance().getChildAddedInfo() != null &&
                                SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getRecordcount() != 0) {
                            int action = ScheduleCounter.getInstance().getValue();
                            if (action == 117) {
                                Intent activityIntent = new Intent(ParentPinActivity.this, PinSuccessActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(activityIntent);
                            } else {
                                ChildMonitorUtils.routeAfterLogin(ParentPinActivity.this, null);
                            }

                        } else {
                            ChildMonitorUtils.routeAfterLogin(ParentPinActivity.this, null);
                        }
                    } else

                    {
                        ChildMonitorUtils.showApiError(ParentPinActivity.this, response.body().getError());


                    }

                }

            }
        });

    }

    private void applyThemeColors() {
        // Sessions with a positive child record count get cerulean text on white; otherwise,
        // including when child-added info is null, the colours are inverted to white on cerulean.
        if (SessionManager.getInstance().getChildAddedInfo() != null && SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getRecordcount() > 0) {
            mainScrollLayout.setBackgroundColor(ContextCompat.getColor(ParentPinActivity.this, R.color.colorWhite));
            setUpPinText.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.cerulean));
            descriptionText.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.cerulean));
            newPinView.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.cerulean));
            rePinView.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.cerulean));
        } else {
            mainScrollLayout.setBackgroundColor(ContextCompat.getColor(ParentPinActivity.this, R.color.cerulean));
            setUpPinText.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.colorWhite));
            descriptionText.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.colorWhite));
            newPinView.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.colorWhite));
            rePinView.setTextColor(ContextCompat.getColor(ParentPinActivity.this, R.color.colorWhite));
        }
    }
}
