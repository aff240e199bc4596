/*
 * Shows one child's profile, received as a parcelable "childData" extra, and turns taps on it into
 * log screens, profile editing, removal and monitoring changes. onCreate finds the views and binds
 * the child, or toasts and finishes if the extra is missing. onResume then attaches the listeners,
 * so binding never fires the switch listener. Feature taps go through openFeatureWithAd: for
 * subscription "10000" it shows an interstitial ad before openFeature launches a screen or applies
 * the monitoring state. childInfo and monitoringChecked are the state these callbacks share.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.dialogs.DeleteChildDialog;
import com.norriro.dialogs.MonitoringTimeDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.ui.activity.Location.LocationActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.DeleteChild;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildDetailsActivity extends AppCompatActivity {
    /**
     * The child being shown, read from the "childData" extra in onCreate. Every action reads it,
     * and it is passed on under the same key to each screen this activity starts.
     */
    ChildAddedInfoResult childInfo;
    TextView nameText, gradeText, timeoutText, bonusText;
    View viewAppSummaryLayout;
    TextView backButton;
    ImageView moreButton;
    View timeoutLogsLayout;
    TextView editProfileButton;
    SwitchCompat monitoringSwitch;
    TextView monitoringStatusText;
    ImageView childPicView;
    /**
     * Last value reported by the monitoring switch. openFeature("monitoring_type") passes it to
     * setChildMonitoringState, so the switch listener stores it before any path can reach that
     * route.
     */
    boolean monitoringChecked = false;
    ConstraintLayout locationLogsLayout;

    /**
     * Checks the remaining free monitoring time before monitoring is turned on. The loading dialog
     * is dismissed on any result; any other than an Integer turns the switch back off.
     */
    private void startMonitoring(ChildAddedInfoResult item, Boolean checked) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        ChildMonitorUtils.fetchRemainingFreeTime(this, new ChildMonitorUtils.ResultCallback() {
            @Override
            public void onResult(Object data) {
                loadingDialog.dismiss();
                if (data instanceof Integer) {
                    int freeTimeRemaining = (int) data;
                    // With no free minutes left, the time dialog is skipped and the monitoring
                    // change goes straight through the ad path. For example, 0 or -3 goes to the
                    // ad path, while 15 opens the dialog showing 15.
                    if (freeTimeRemaining <= 0) {
                        openFeatureWithAd("monitoring_type");
                    } else {
                        showMonitoringDialog(item, checked, freeTimeRemaining);
                    }
                } else {
                    // A programmatic setChecked that changes the state fires the switch listener
                    // again with false. On a default plan that runs
                    // openFeatureWithAd("monitoring_type") with monitoringChecked now false.
                    monitoringSwitch.setChecked(false);
                }
            }

        });
    }

    /**
     * Turns a minute count held as a string into "H:MM" text, padding each part to two digits when
     * it has one. For example, "75" gives 1 hour 15 minutes and so "01:15", "605" gives "10:05",
     * and "6000" gives "100:00". A non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String formatDuration(String duration) {
        int time = Integer.parseInt(duration);
        int hours = time / 60;
        int minutes = time % 60;

        if (String.valueOf(hours).length() == 1) {
            if (String.valueOf(minutes).length() == 1) {
                return "0" + String.valueOf(hours) + ":" + "0" + String.valueOf(minutes);
            } else {
                return "0" + String.valueOf(hours) + ":" + String.valueOf(minutes);
            }
        } else {
            if (String.valueOf(minutes).length() == 1) {
                return String.valueOf(hours) + ":" + "0" + String.valueOf(minutes);
            } else {
                return String.valueOf(hours) + ":" + String.valueOf(minutes);
            }
        }

    }

    // Subscription "10000" sees an interstitial ad before the feature opens
    private void openFeatureWithAd(String key) {
        // The id is compared ignoring case. Every other subscription opens the feature at once
        // with no ad and no loading dialog.
        if (!SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            openFeature(key);
        } else {
            // The loading dialog covers the ad load and is closed by onAdFailedToLoad or onAdOpened().
            // openFeature runs only from onAdFailedToLoad or onAdClosed(), so the feature never opens
            // unless one of those callbacks fires.
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_norriro_log));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    loadingDialog.dismiss();
                    openFeature(key);
                }

                @Override
                public void onAdOpened() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads. The loading dialog stays up until
                    // onAdOpened dismisses it.
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                    // The feature opens only after the user closes the ad, so it appears behind
                    // nothing.
                    openFeature(key);
                }
            });
        }
    }

    /**
     * Fills the views from childInfo. It runs from onCreate, before onResume attaches the switch
     * listener, so setting the switch here only mirrors the stored state and starts no monitoring
     * flow.
     */
    private void bindChildData() {
        nameText.setText(childInfo.getChild_name());
        gradeText.setText(childInfo.getQuestionnaireLevel());
        timeoutText.setText(formatDuration(childInfo.getTimeoutDuration()));
        // The bonus value is shown as is, followed by the localized minutes word.
        bonusText.setText(childInfo.getBonusTime() + " " + getString(R.string.mintues));
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(this).asBitmap();
        bitmapRequestBuilder.load(childInfo.getAvatarURL());
        // The avatar URL is loaded as a bitmap and cropped to a circle before it goes into
        // childPicView.
        bitmapRequestBuilder.apply(RequestOptions.circleCropTransform()).into(childPicView);
        if (childInfo.isMonitoring()) {
            monitoringSwitch.setChecked(true);
            monitoringStatusText.setText("Monitoring on");
        } else {
            monitoringSwitch.setChecked(false);
            monitoringStatusText.setText("Monitoring off");
        }
    }

    /**
     * Dispatches on the key, ignoring case. The three log keys each start their screen with
     * childInfo under "childData". "monitoring_type" applies monitoringChecked to the child. Any
     * other key does nothing.
     */
    private void openFeature(String key) {
        if (key.equalsIgnoreCase("VIEWED_APP")) {
            Intent intent = new Intent(ChildDetailsActivity.this, ViewedAppActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("childData", childInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (key.equalsIgnoreCase("TIMEOUT_LOGS")) {
            Intent intent = new Intent(ChildDetailsActivity.this, TimeOutLogSessionListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("childData", childInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (key.equalsIgnoreCase("LOCATION_LOGS")) {
            Intent intent = new Intent(ChildDetailsActivity.this, LocationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("childData", childInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (key.equalsIgnoreCase("monitoring_type")) {
            ChildMonitorUtils.setChildMonitoringState(ChildDetailsActivity.this, childInfo, monitoringChecked, true, true);
        }
    }

    /**
     * Sends a delete request built from the child's parent and child ids. A network failure closes
     * the dialog and shows the failure. A status other than 200 goes to showApiError. With no
     * result from body(), nothing happens.
     */
    private void deleteChild() {
        LoadingDialog loadingDialog = new LoadingDialog(ChildDetailsActivity.this);
        loadingDialog.show();
        // The payload pairs the child's parent id with its child id, both taken from childInfo.
        DeleteChild deleteChild = new DeleteChild(childInfo.getParent_id(), childInfo.getChild_id());
        Call<BaseResponce> call = ApiClient.getInstance().getApiClient().deleteChild(deleteChild);
        call.enqueue(new Callback<BaseResponce>() {
            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                loadingDialog.dismissSilently();
                GetFailureError.getFailureError(t, ChildDetailsActivity.this);

            }

            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                loadingDialog.dismissSilently();
                if (response.body() != null) {
                    if (response.body().getStatusCode() == 200) {
                        try {
                            // If the child on this device is the one just deleted, its cached data
                            // is cleared first. Routing then runs with a null argument. Any
                            // exception here is only printed, which leaves the user on this
                            // screen.
                            ChildAddedInfoResult deviceChild = ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo(), ChildDetailsActivity.this);
                            if (deviceChild != null && deviceChild.getChild_id().equalsIgnoreCase(childInfo.getChild_id())) {
                                ChildMonitorUtils.clearCachedData();
                            }
                            ChildMonitorUtils.routeAfterLogin(ChildDetailsActivity.this, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ChildMonitorUtils.showApiError(ChildDetailsActivity.this, response.body().getError());
                    }

                }
            }
        });
    }

    /**
     * Offers a monitoring session limited by freeTimeRemaining. Starting goes through the same ad
     * path as other features. Cancelling turns the switch off, and that fires the switch listener
     * once more with false.
     */
    private void showMonitoringDialog(ChildAddedInfoResult childAddedInfoResult, Boolean checked, int freeTimeRemaining) {
        MonitoringTimeDialog monitoringTimeDialog = new MonitoringTimeDialog(this);

        monitoringTimeDialog.show(childAddedInfoResult, new MonitoringTimeDialog.MonitoringTimeListener() {
            @Override
            public void onStartMonitoring(ChildAddedInfoResult childAddedInfoResult) {
                openFeatureWithAd("monitoring_type");
            }

            @Override
            public void onCancel() {
                monitoringSwitch.setChecked(false);
            }
        }, freeTimeRemaining);
    }

    private void showChildMenu(View anchor) {
        LayoutInflater popupLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values below.
        final View popUpView = popupLayoutInflater.inflate(R.layout.child_menu, null);
        TextView btnRemoveChild = popUpView.findViewById(R.id.btnRemoveChild);
        // The last argument makes the popup focusable, so it takes focus while shown under the
        // anchor.
        final PopupWindow popUpWindow = new PopupWindow(
                popUpView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true
        );
        popUpWindow.setElevation(10.0f);
        popUpWindow.showAsDropDown(anchor);

        btnRemoveChild.setOnClickListener(v -> {
            popUpWindow.dismiss();

            // While monitoring is on, removal shows the warning dialog with code 501 instead of
            // the delete dialog. Its listener callbacks here are empty, so this path never reaches
            // requestDeleteChild.
            if (childInfo.isMonitoring()) {
                new ChildWarningDialog(ChildDetailsActivity.this).show(childInfo, 501, new ChildWarningDialog.ChildWarningListener() {
                    @Override
                    public void onPrimaryAction() {

                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });

            } else {
                requestDeleteChild();
            }
        });
    }

    /**
     * Asks for confirmation before deleting. The child used inside onDelete is the dialog's
     * argument, which shadows the childInfo field.
     */
    public void requestDeleteChild() {
        new DeleteChildDialog(ChildDetailsActivity.this).show(childInfo, new DeleteChildDialog.DeleteChildListener() {
            @Override
            public void onDelete(ChildAddedInfoResult childInfo) {
                String appPin = SessionManager.getInstance().getChildAddedInfo().getResult().getappPIN();
                // A parent app PIN counts as set only when it is non-null, non-empty and not
                // "None", ignoring case. Only then is deletion handed to DeleteKidActivity, after
                // the counter is set to 110. Otherwise the delete request is sent at once.
                if (appPin != null && !TextUtils.isEmpty(appPin) && !appPin.equalsIgnoreCase("None")) {
                    ScheduleCounter.getInstance().setValue(110);
                    Intent intent = new Intent(ChildDetailsActivity.this, DeleteKidActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("childData", childInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    deleteChild();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_details);
        nameText = findViewById(R.id.tvChildName);
        gradeText = findViewById(R.id.tvChildGrade);
        timeoutText = findViewById(R.id.tvTimoutHours);
        bonusText = findViewById(R.id.tvBonusTime);
        LinearLayout viewDeviceLayout = findViewById(R.id.layoutViewedAppSummary);
        timeoutLogsLayout = findViewById(R.id.layoutTimoutLogs);
        viewAppSummaryLayout = findViewById(R.id.layoutViewAppSummary);
        backButton = findViewById(R.id.btnBack);
        moreButton = findViewById(R.id.ivMore);
        editProfileButton = findViewById(R.id.btnEditProfile);
        monitoringSwitch = findViewById(R.id.switchMonitoring);
        monitoringStatusText = findViewById(R.id.tvMonitoringStatus);
        childPicView = findViewById(R.id.ivChildPic);
        locationLogsLayout = findViewById(R.id.layoutLocationLogs);
        moreButton.setVisibility(View.VISIBLE);
        // Without the "childData" extra, nothing can be bound, so the screen shows an error toast
        // and closes.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("childData")) {
            childInfo = getIntent().getExtras().getParcelable("childData");
            bindChildData();
        } else {
            AppUtils.showToast(this, getString(R.string.something_went_wrong));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached on every resume, each one replacing the one set before on the
        // same view.
        viewAppSummaryLayout.setOnClickListener(v -> {
            openFeatureWithAd("VIEWED_APP");

        });

        backButton.setOnClickListener(v -> {
            onBackPressed();
        });

        timeoutLogsLayout.setOnClickListener(v -> {
            openFeatureWithAd("TIMEOUT_LOGS");


        });

        locationLogsLayout.setOnClickListener(v -> {
            openFeatureWithAd("LOCATION_LOGS");


        });

        moreButton.setOnClickListener(v -> {
            showChildMenu(moreButton);
        });
        // Editing is blocked by the same 501 warning while monitoring is on.
        editProfileButton.setOnClickListener(v -> {
            if (childInfo.isMonitoring()) {
                new ChildWarningDialog(ChildDetailsActivity.this).show(childInfo, 501, new ChildWarningDialog.ChildWarningListener() {
                    @Override
                    public void onPrimaryAction() {

                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });

            } else {
                if (AppUtils.hasDefaultPlan()) {
                    // Free time is 120 minus the stored consumed minutes. For example, 115
                    // consumed leaves 5, which is under 6, so the payment flow starts. 114
                    // consumed leaves 6, so editing continues.
                    int freeTimeRemaining = 120 - PrefsHelper.getInt("totalFreeMonitoringTimeConsume");
                    if (freeTimeRemaining < 6) {
                        ChildMonitorUtils.startPaymentFlow(ChildDetailsActivity.this);
                        return;
                    }
                }

                // The counter is set to 109 before AddChildActivity opens with the current child.
                ScheduleCounter.getInstance().setValue(109);
                Intent intent = new Intent(ChildDetailsActivity.this, AddChildActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("childData", childInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        monitoringSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stored first, because every branch below can lead to
                // openFeature("monitoring_type"), which reads this field.
                monitoringChecked = b;
                // On a default plan, turning monitoring on first checks free time, and turning it
                // off goes through the ad path. On any other plan the new state is applied
                // directly, with no ad and no free-time check.
                if (AppUtils.hasDefaultPlan()) {
                    if (monitoringChecked) {
                        startMonitoring(childInfo, b);
                    } else {
                        openFeatureWithAd("monitoring_type");
                    }
                } else {
                    ChildMonitorUtils.setChildMonitoringState(ChildDetailsActivity.this, childInfo, b, true, true);
                }
            }
        });
    }


}
