/*
 * The activity hosts the parent's home screen. It swaps one of three fragments into a single
 * container as the bottom-menu tabs are tapped, and sends settings-drawer actions on to other
 * activities. onCreate runs initHomeScreen, which resets several preference flags, shows the home
 * fragment, builds the questionnaire, result and pin dialogs, and starts consent, ads, analytics
 * and token work. While the activity is started, a local broadcast receiver and EventBus
 * subscriptions pass child-status changes, questionnaire triggers and times-up events to the
 * current fragment or dialogs. Each fragment's tag is its class name, which is how the receiver
 * finds it, and fetched questionnaire data is written to the local database on a background
 * thread.
 */
package com.norriro.parent.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norriro.AppController;
import com.norriro.R;
import com.norriro.Common.UI.activity.UninstallProctectionActivity;
import com.norriro.child.service.Admin.PermissionListenerService;
import com.norriro.child.service.Admin.ProtectionScreenEvent;
import com.norriro.child.service.questionnaire.QuestionnaireService;
import com.norriro.child.ui.activity.PermissionFlow;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.callback.ActionCallback;
import com.norriro.dialogs.PairingDialog;
import com.norriro.dialogs.RateUsDialog;
import com.norriro.childprofile.DeviceFragment;
import com.norriro.childprofile.ParentHomeFragment;
import com.norriro.childprofile.SettingsFragment;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;
import com.norriro.data.FlagHolder;
import com.norriro.data.FlagOptions;
import com.norriro.data.SessionBundle;
import com.norriro.dialog.ParentPinDialog;
import com.norriro.dialog.QuestionResultDialog;
import com.norriro.dialog.QuestionnaireDialog;
import com.norriro.pin.model.ToggleState;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.helpers.MonitoringHelper;
import com.norriro.support.images.ImageDownloadTask;
import com.norriro.parent.models.SystemLogs;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.Payment.PaymentMenuActivity;
import com.norriro.parent.ui.activity.Security.SecurityListActivity;
import com.norriro.parent.ui.activity.Setting.LegalListActivity;
import com.norriro.parent.ui.activity.Setting.NotificationSettingActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.GetQuestionnaire;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.QuestionareInfo.GetQuestionList.GetQuestionsList;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.UsageMonitor;
import com.norriro.utility.prefs.PrefsHelper;

import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Parent home screen with three bottom tabs: device (0), home (1) and settings (2). The
 * ActionCallback methods are the settings menu's actions; onDeactivateAccount starts the
 * deactivation at the forgot-password screen (flow code 113).
 */
public class ParentHomeActivity extends NavigationActivity implements ActionCallback {


    /**
     * Created in onCreate before initHomeScreen; onActivityResult hands it every request code
     * except 1101.
     */
    private PermissionFlow permissionFlow;
    /**
     * Built by setupQuestionnaireDialog during onCreate; eventShowQuestionnaire uses it to display
     * a question with its answers and images.
     */
    QuestionnaireDialog questionnaireDialog;
    /**
     * Assigned only in initConsentSdk, and only when the subscription id is "10000";
     * showConsentForm reads it and is reached only through that consent path.
     */
    ConsentInformation consentInformation;
    /**
     * Holds the Dialog returned by parentPinDialog.show in setupTimesUpDialog; removeTimesUp
     * dismisses it when a matching event arrives.
     */
    Dialog timesUpDialog;
    QuestionResultDialog questionResultDialog;
    /**
     * The pairing dialog currently on screen, if any; showChildInfoDialog replaces it, and the
     * "send_alert" broadcast closes it.
     */
    Dialog childInfoDialog;
    private static final String TAG= ParentHomeActivity.class.getSimpleName();
    /**
     * Index of the highlighted tab. Click handlers compare against it so tapping the current tab
     * does not rebuild its fragment. It starts at 0, but initHomeScreen calls selectTab(1), so
     * after onCreate it is 1.
     */
    int selectedTab = 0;
    /**
     * Registered in onStart for the nine actions listed there and removed in onDestroy. The
     * branches form one if/else chain, so only the first matching action runs. Some branches
     * compare with equals and others with equalsIgnoreCase.
     */
    private BroadcastReceiver statusReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The home fragment is looked up by its class-name tag. It is found only while the
            // home tab's fragment is in the container, so on other tabs this broadcast has no
            // effect.
            if(intent.getAction().equals("SEND_CHILD_MONITORING_STATUS")){
                ParentHomeFragment fragment= (ParentHomeFragment) ParentHomeActivity.this.getSupportFragmentManager().findFragmentByTag(ParentHomeFragment.class.getName());
                if(fragment!=null && fragment.isAdded()) {
                    fragment.toggleFirstChildMonitoring();
                }}
            else if (intent.getAction().equalsIgnoreCase("SWITCH_SAME_DEVICE_CHILD_TO_DIFFERENT")) {
                // Without a "childId" extra nothing happens. Otherwise the child's info is fetched
                // asynchronously and shown in a pairing dialog when the callback fires.
                if (intent.getExtras().containsKey("childId")) {
                    ChildMonitorUtils.fetchChildInfo(intent.getExtras().get("childId").toString(), new ChildMonitorUtils.ResultCallback() {
                        @Override
                        public void onResult(Object data) {
                            showChildInfoDialog((ChildAddedInfoResult) data);
                        }
                    }, ParentHomeActivity.this);
                }
            } else if (intent.getAction().equalsIgnoreCase("send_alert")) {
                // Closes the pairing dialog opened by the previous branch, if it is still showing.
                if (childInfoDialog!=null&&childInfoDialog.isShowing()) {
                    childInfoDialog.dismiss();
                }} else if (intent.getAction().equalsIgnoreCase("SWITCH_CHILD_SUCCESSFULLY")) {
                // If the switched child is the one stored in this session, the app is reset to its
                // tutorial. For any other child, its info is fetched and only its stored device
                // model is updated.
                String childId = intent.getExtras().get("childId").toString();
                if (childId.equalsIgnoreCase(SessionManager.getInstance().getChildId())) {
                    AppUtils.resetAppToTutorial(ParentHomeActivity.this, "SWITCH_CHILD_SUCCESSFULLY+child");
                } else  {
                    ChildMonitorUtils.fetchChildInfo(childId, new ChildMonitorUtils.ResultCallback() {
                        @Override
                        public void onResult(Object data) {
                            updateChildDeviceModel((ChildAddedInfoResult) data);
                        }
                    }, ParentHomeActivity.this);
                }
            }
            else if (intent.getAction().equals("SEND_OTHER_DEVICE_CHILD_MONITORING_STATUS")) {
                // If the extra is absent, the child is treated as monitoring.
                boolean isMonitoring = intent.getBooleanExtra("is_monitoring",true);
                String childId = intent.getStringExtra("childId");
                // A null or empty child id is ignored; so is the case where the home fragment is
                // not currently shown.
                if(!TextUtils.isEmpty(childId)){
                    Fragment f = ParentHomeActivity.this.getSupportFragmentManager().findFragmentByTag(ParentHomeFragment.class.getName());
                    if(f!=null && f.isAdded()){
                        ((ParentHomeFragment)f).setChildMonitoringById(childId,isMonitoring);
                    }
                }

            }
            else if(intent.getAction().equals("SHOW_MONITORING_TIMES_UP_DIALOG")){
                showTimesUpDialog();
            }
            else if(intent.getAction().equals("UPDATE_PAYMENT_PAGE")){
                // This action and "REFERSH_HOME_PAGE" both re-run the post-login routing with no
                // extra argument.
                ChildMonitorUtils.routeAfterLogin(ParentHomeActivity.this,null);
            }
            else if(intent.getAction().equals("REFERSH_HOME_PAGE")){
               ChildMonitorUtils.routeAfterLogin(ParentHomeActivity.this,null);

            }
            else if(intent.getAction().equals("REFERSH_MONITORING")){
                // Opens the monitor settings only when the home fragment is the one in the
                // container.
                ParentHomeFragment fragment= (ParentHomeFragment) ParentHomeActivity.this.getSupportFragmentManager().findFragmentByTag(ParentHomeFragment.class.getName());
                if(fragment!=null && fragment.isAdded()) {
                    fragment.openMonitorSettings();
                }
            }
        }
    };


    /**
     * Created together with the activity, so showTimesUpDialog can prompt for the pin even if
     * setupTimesUpDialog has not run yet.
     */
    ParentPinDialog parentPinDialog= new ParentPinDialog();
    private LoadingDialog progressDialog=null;
    /**
     * The previous dialog is dismissed first, so no more than one pairing dialog is shown at a
     * time.
     */
    private void showChildInfoDialog(ChildAddedInfoResult data) {
        if (childInfoDialog!=null&&childInfoDialog.isShowing()) {
            childInfoDialog.dismiss();
        }
        childInfoDialog = new PairingDialog(this).showPairingPin(data);
    }

    /**
     * Only updates the bottom-menu visuals and selectedTab; callers show the fragment themselves.
     * For position 2, the settings icon gets its selected image, its label turns cerulean, and the
     * other two go blue-grey. Values outside 0 to 2 change selectedTab but leave the icons
     * unchanged.
     */
    private void selectTab(int position) {
        selectedTab=position;
        if (position == 0) {
            bottomMenuDeviceIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.device_selected));
            bottomMenuKidsIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.child));
            bottomMenuSettingsIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.settings));

            bottomMenuDeviceText.setTextColor(ContextCompat.getColor(this,R.color.cerulean));
            bottomMenuHomeText.setTextColor(ContextCompat.getColor(this,R.color.blue_grey));;
            bottomMenuSettingsText.setTextColor(ContextCompat.getColor(this,R.color.blue_grey));;
        } else if (position == 1) {
            bottomMenuDeviceIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.device));
            bottomMenuKidsIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.child_selected));
            bottomMenuSettingsIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.settings));

            bottomMenuDeviceText.setTextColor(ContextCompat.getColor(this,R.color.blue_grey));
            bottomMenuHomeText.setTextColor(ContextCompat.getColor(this,R.color.cerulean));;
            bottomMenuSettingsText.setTextColor(ContextCompat.getColor(this,R.color.blue_grey));;
        }else if (position == 2) {
            bottomMenuDeviceIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.device));
            bottomMenuKidsIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.child));
            bottomMenuSettingsIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.settings_selected));
            bottomMenuDeviceText.setTextColor(ContextCompat.getColor(this,R.color.blue_grey));
            bottomMenuHomeText.setTextColor(ContextCompat.getColor(this,R.color.blue_grey));;
            bottomMenuSettingsText.setTextColor(ContextCompat.getColor(this,R.color.cerulean));;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_parenthome);
        // Created before initHomeScreen so that onActivityResult can use it as soon as results
        // come back.
        permissionFlow= new PermissionFlow(this);
        getSupportFragmentManager();
        initHomeScreen();
        // Reads the stored child list only as a probe. If any link in the chain throws, for
        // example because the session has no child info yet, the user is sent through the
        // post-login routing instead of staying on this screen.
        try {
            SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult();
        }catch(Exception e){
            ChildMonitorUtils.routeAfterLogin(this,null);

        }
        // The drawer opens from the END edge; the settings actions close it on that same edge.
        navigationMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });

    }

    /**
     * Walks the session's child list and copies the new device model onto every entry whose id
     * matches, ignoring case. The list must already be loaded. If the device tab is the one
     * showing, it is told to refresh.
     */
    private void updateChildDeviceModel(ChildAddedInfoResult data) {
        for (ChildAddedInfoResult child : SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult()) {
            if (child.getChild_id().equalsIgnoreCase(data.getChild_id())) {
                child.setdeviceModel(data.getdeviceModel());
            }
        }
        DeviceFragment fragment= (DeviceFragment) getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName());
        if(fragment!=null && fragment.isAdded()){
            fragment.refreshDevices();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The EventBus check is needed because eventStopDaemonService may already have
        // unregistered this instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().getBackStackEntryCount();
        super.onBackPressed();
    }

    /**
     * consentInformation is the field set in initConsentSdk; consentForm is the form just loaded.
     * A failure while showing loads the form again, which can repeat for as long as the check on
     * the field holds.
     */
    private void showConsentForm(ConsentForm consentForm) {
        // The value 2 is the Consent Status REQUIRED constant of Google's User Messaging Platform.
        // For any other status the loaded form is dropped without being shown.
        if (consentInformation.getConsentStatus() == 2) {
            consentForm.show(this, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    // Load the form again; it is shown only while consent is still required.
                    requestConsentUpdate();
                }
            });
        }
    }

    /**
     * Can be called from a background thread, as initHomeScreen does, so all its work is posted to
     * the UI thread. Nothing is fetched until a "questionnaireLevel" preference exists. The
     * request carries the stored child id and the number 50, and the level is passed as the second
     * argument.
     */
    private void fetchQuestionnaire(boolean isShowProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(PrefsHelper.getString("questionnaireLevel")))
                    return;
                // The field is overwritten on each call with progress, and both callbacks dismiss
                // whatever the field holds at that moment.
                if (isShowProgress) {
                    progressDialog= new LoadingDialog(ParentHomeActivity.this);
                    progressDialog.show();
                }

                GetQuestionnaire getQuestionnaire=new GetQuestionnaire(PrefsHelper.getString("childId"),50);
                ApiClient.getInstance().getApiClient().getQuestionnaire(getQuestionnaire,PrefsHelper.getString("questionnaireLevel")).enqueue(
                        new retrofit2.Callback<GetQuestionsList>() {
                            @Override
                            public void onFailure(retrofit2.Call<GetQuestionsList> call, Throwable t) {
                                if(progressDialog!=null) {
                                    progressDialog.dismissSilently();
                                }
                                t.printStackTrace();
                            }

                            @Override
                            public void onResponse(retrofit2.Call<GetQuestionsList> call, retrofit2.Response<GetQuestionsList> response) {
                                if(progressDialog!=null) {
                                    progressDialog.dismissSilently();
                                }
                                // A null body or null questionnaire list stores nothing. The
                                // request failure path only logs the exception.
                                if(response.body()!=null && response.body().getQuestionnaireInfo()!=null) {
                                    ArrayList<Question> questionnaire = response.body().getQuestionnaireInfo();
                                    // Database inserts and download starts run off the main
                                    // thread, so large lists do not block the UI.
                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (Question question : questionnaire) {
                                                AppDataAccess.insertQuestion(question);
                                                // Each option is stored with its position as the
                                                // first argument. A question with three options
                                                // therefore gets indexes 0, 1 and 2, in the order
                                                // the server sent them.
                                                for (int j = 0; j < question.getAnswerArray().size(); j++) {
                                                    AppDataAccess.insertAnswerOption(new AnswerOption(j, question.getQuestionId(), question.getAnswerArray().get(j).getOptionText(), question.getAnswerArray().get(j).getCorrectAnswer(),question.getAnswerArray().get(j).getOptionId()));
                                                    // An option whose text classifyUrl reports as
                                                    // "Image" also has its file downloaded, tagged
                                                    // "IMAGE_ANSWER" with the question id and option id.
                                                    if (AppUtils.classifyUrl(question.getAnswerArray().get(j).getOptionText()).equalsIgnoreCase("Image")) {
                                                        String [] params={question.getQuestionId(), String.valueOf(question.getAnswerArray().get(j).getOptionId()), question.getAnswerArray().get(j).getOptionText(),"IMAGE_ANSWER"};
                                                        ImageDownloadTask task = new ImageDownloadTask(params);
                                                        task.execute();
                                                    }
                                                }
                                                // Question images are numbered from 0 in list order,
                                                // and every image gets a download tagged
                                                // "IMAGE_QUESTION", unlike answer options, which
                                                // download only when classified as images.
                                                int i =0;
                                                for (QuestionImage image : question.getImageArray()) {
                                                    AppDataAccess.insertQuestionImage(new QuestionImage(i, question.getQuestionId(), image.getSerialNo(), image.getImageId(), image.getQuestionImageUrl()));
                                                    String [] params={question.getQuestionId(),image.getImageId(),image.getQuestionImageUrl(), "IMAGE_QUESTION"};
                                                    ImageDownloadTask task= new ImageDownloadTask(params);
                                                    task.execute();
                                                    i++;
                                                }
                                            }
                                        }
                                    });
                                }

                            }});
            }
        });
    }



    private void initAnalytics() {
        FirebaseAnalytics.getInstance(this);
    }

    private void loadParentData() {
       ChildMonitorUtils.updateAppVersionsForLogin();
    }

    /**
     * Only a subscription id of "10000" runs the consent check. For other ids, neither consent nor
     * AdMob initialization happens here. After a successful update, ads are initialized only when
     * no consent form is available; otherwise the form is loaded. A failed update shows the error
     * message as a toast.
     */
    private void initConsentSdk() {
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // Consent information is up to date.
                            if(consentInformation.isConsentFormAvailable()){
                                requestConsentUpdate();
                            }else {
                                initAdMob();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError consentError) {
                            AppUtils.showToast(ParentHomeActivity.this, consentError.getMessage());
                        }
                    });

        }
    }

    private void refreshPushToken() {
        ChildMonitorUtils.refreshFirebaseToken();
    }


    private void initAdMob() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap().toString();
            }
        });
    }

    private void initHomeScreen() {
        // Running and loading are reset, and the four preference flags below are cleared on every
        // creation of this screen.
        AppUtils.isRunning= AppUtils.isLoading=Boolean.FALSE;
        PrefsHelper.putBoolean("SHOWING_UNINSTALL_PROCTECTION_SCREEN",false);
        PrefsHelper.putBoolean("REQUEST_ADMIN_PERMISSION_FOR_UNINSTALL_PROTECTION",false);
        PrefsHelper.putBoolean("KEY_PIN_VERFIED",false);
        PrefsHelper.putBoolean("REJECT_APP_UPDATE_NOW",false);

        // The class name is used as the tag so the receiver and updateChildDeviceModel can find
        // the fragment later.
        showFragment(ParentHomeFragment.newInstance(), ParentHomeFragment.class.getName());
        setupQuestionnaireDialog();
        setupQuestionResultDialog();
        setupTimesUpDialog();
        // Started as a foreground service only if UsageMonitor reports it is not already running.
        if(!UsageMonitor.isServiceRunning(AppController.getAppContext(), PermissionListenerService.class))
            ContextCompat.startForegroundService(ParentHomeActivity.this, new Intent(ParentHomeActivity.this, PermissionListenerService.class));

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The question-table check hits the database, so it runs in the background. An
                // empty table triggers a fetch with a progress dialog, which fetchQuestionnaire
                // moves back to the UI thread.
                if (AppDataAccess.getAllQuestions().size() == 0) {
                    fetchQuestionnaire(true);
                }

            }
        });
        // Every login type is handled the same way here.
        switch (SessionManager.getInstance().getLoggedInAs()) {
            case "loggedInAsBoth":
            case "loggedInAsChild":
            case "loggedInAsParent":
            default:
                break;
        }
        // Notification settings are fetched only while the "PUSH_NOTIFICATION_SETTING" preference
        // reads false.
        if (!PrefsHelper.getBoolean("PUSH_NOTIFICATION_SETTING")) {
            ChildMonitorUtils.fetchNotificationSettings(this);
        }
        // Marks the home tab, matching the fragment shown above, and sets selectedTab to 1.
        selectTab(1);
        // A stored times-up state brings up the pin prompt right away. Otherwise, child services
        // are restarted only when the schedule counter holds 119.
        if(PrefsHelper.getString("CHILD_MONITORING_STATE").equalsIgnoreCase("CHILD_MONITORING_TIMES_UP")){
            showTimesUpDialog();
        }else if(ScheduleCounter.getInstance().getValue()==119){
            ChildMonitorUtils.restartChildServices(AppController.getAppContext());
        }
        refreshPushToken();
        loadParentData();
        initAnalytics();
        initConsentSdk();
        // Crash reports are keyed by the session's parent id.
        FirebaseCrashlytics.getInstance().setUserId(SessionManager.getInstance().getParentId());
        ChildMonitorUtils.scheduleChildMonitoring();
    }

    private void setupQuestionnaireDialog() {
            questionnaireDialog=new QuestionnaireDialog();
            questionnaireDialog.setup(this);
    }

    private void setupTimesUpDialog() {
            // parentPinDialog is created with the instance, so showTimesUpDialog can use it even
            // before this runs. Its dialog is kept so that removeTimesUp can close it.
            timesUpDialog = parentPinDialog.show(this);
    }

    private void setupQuestionResultDialog(){
        questionResultDialog= new QuestionResultDialog();
        questionResultDialog.setup(this);
    }

    /**
     * Called from the consent-update success listener and again from the form's dismissal
     * listener. As a result, load and show repeat for as long as showConsentForm sees the REQUIRED
     * status. A load failure ends the cycle with a toast.
     */
    private void requestConsentUpdate() {
        // Loads the consent form and shows it when consent is required.
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                showConsentForm(consentForm);
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError requestConsentError) {
                // Loading the consent form failed.
                AppUtils.showToast(ParentHomeActivity.this, requestConsentError.getMessage());
            }
        });
    }

    private void openPlayStore() {
        // The market scheme is tried first. If no activity handles it, ActivityNotFoundException
        // falls back to the web store page for the same package.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }




    public void showQuestionResult(Boolean correct, int theme) {
        // questionResultDialog is set in onCreate by setupQuestionResultDialog, so this relies on
        // onCreate having run.
        questionResultDialog.showResult(correct,theme);
    }

    @Override
    public void onLegal() {
        drawerLayout.closeDrawer(GravityCompat.END);
        startActivity(new Intent(this, LegalListActivity.class));
    }

    /**
     * The schedule counter is set before the forgot-password screen starts. Email and mobile are
     * read from the session's child-added info result, so that info must be loaded.
     */
    @Override
    public void onDeactivateAccount() {
        drawerLayout.closeDrawer(GravityCompat.END);
        ScheduleCounter.getInstance().setValue(113);
        startActivity(new Intent(this, ForgotPasswordActivity.class).putExtra("email",SessionManager.getInstance().getChildAddedInfo().getResult().getEmail()).
                putExtra("mobile",SessionManager.getInstance().getChildAddedInfo().getResult().getMobile()));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1101 is ignored here; every other result goes to the permission flow.
        if (requestCode == 1101)
            return;
        permissionFlow.handlePermissionResult(requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on every resume. Each set replaces the previous listener, so
        // handlers are never stacked.
        parentInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onParentInfo();
            }
        });

        // This handler and navigationSettingButton's do the same thing: close the drawer and
        // switch to settings unless it is already selected.
        bottomMenuSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.END);
                if(selectedTab!=2){
                    selectTab(2);
                    // A fresh fragment instance replaces the current one on each switch, so the
                    // state of the previous tab's fragment is not kept.
                    showFragment(SettingsFragment.newInstance(), SettingsFragment.class.getName());}
            }
        });
        // The device and home tab handlers do not close the drawer, unlike the two settings
        // handlers.
        bottomMenuDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedTab!=0){selectTab(0);
                showFragment(DeviceFragment.newInstance(), DeviceFragment.class.getName());}
            }
        });
        bottomMenuHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedTab!=1){selectTab(1);
                showFragment(ParentHomeFragment.newInstance(), ParentHomeFragment.class.getName());}
            }
        });
        navigationSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.END);
                if(selectedTab!=2){
                    selectTab(2);
                    showFragment(SettingsFragment.newInstance(), SettingsFragment.class.getName());}
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction("SEND_CHILD_MONITORING_STATUS");
        intentFilter.addAction("SWITCH_SAME_DEVICE_CHILD_TO_DIFFERENT");
        intentFilter.addAction("send_alert");
        intentFilter.addAction("SWITCH_CHILD_SUCCESSFULLY");
        intentFilter.addAction("SEND_OTHER_DEVICE_CHILD_MONITORING_STATUS");
        intentFilter.addAction("SHOW_MONITORING_TIMES_UP_DIALOG");
        intentFilter.addAction("UPDATE_PAYMENT_PAGE");
        intentFilter.addAction("REFERSH_HOME_PAGE");
        intentFilter.addAction("REFERSH_MONITORING");
        // onStart runs on every return to the foreground, while onDestroy is the only other place
        // that unregisters. Unregistering comes before registering, so the receiver is set up fresh each time.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,intentFilter);
        // Registration with the bus is skipped when isRegistered already reports this instance. Any exception
        // is printed and onStart carries on.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Being sticky, the last ProtectionScreenEvent posted is delivered as soon as this instance
     * registers, even if it was posted earlier. When enabled, the uninstall-protection screen is
     * started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    @Subscribe(priority = 1, sticky = true,threadMode = ThreadMode.MAIN)
    public void onPermissionRevoked(ProtectionScreenEvent screenEvent) {
        if (screenEvent.getEnabled()) {
            AppUtils.isRunning=Boolean.TRUE;
            Intent intent = new Intent(AppController.getAppContext(), UninstallProctectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getAppContext().startActivity(intent);
        }
    }
    @Override
    public void onFaq() {
        drawerLayout.closeDrawer(GravityCompat.END);
        // Closes the drawer first, like the other settings-menu actions, then opens the FAQ
        // screen.
        startActivity(new Intent(this, FAQActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionnaireInitialCountStatus(FlagHolder flagHolder) {
        // A null or disabled FlagHolder is ignored; otherwise questions are fetched without a
        // progress dialog.
        if (flagHolder != null && flagHolder.getEnabled()) {
            fetchQuestionnaire(false);
        }
    }




    @Subscribe(priority = 1, sticky = true,threadMode = ThreadMode.MAIN)
    public void removeTimesUp(ToggleState toggleState) {
         // Sticky too, so an enabled state posted before registration still closes the times-up
         // dialog. A disabled state never reopens it.
         if(toggleState.isEnabled()){
             if(timesUpDialog!=null && timesUpDialog.isShowing())
                 timesUpDialog.dismiss();
         }
    }
    /**
     * Used by the times-up broadcast and by initHomeScreen when the stored monitoring state is
     * times-up.
     */
    public void showTimesUpDialog(){
        parentPinDialog.showPinPrompt();
    }



    @Override
    public void onRateApp() {
        RateUsDialog alertDialog = new RateUsDialog(this);
        alertDialog.show(new RateUsDialog.RateListener() {
            @Override
            public void onRate(Boolean action) {
                // True opens the store listing. False opens the feedback URL, trying Chrome first.
                if (action) {
                    openPlayStore();
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.feedback_url)));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setPackage("com.android.chrome");
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // Chrome browser presumably not installed so allow user to choose instead
                        browserIntent.setPackage(null);
                        startActivity(browserIntent);
                    }

                }
            }
        });
    }
    @Override
    public void onSecurity() {
        drawerLayout.closeDrawer(GravityCompat.END);
        startActivity(new Intent(this, SecurityListActivity.class));
    }

    @Override
    public void onNotificationSettings() {
        drawerLayout.closeDrawer(GravityCompat.END);
        startActivity(new Intent(this, NotificationSettingActivity.class));
    }

    @Override
    public void onManageSubscription() {

        // Unlike the other menu actions, this one leaves the drawer open.
        startActivity(new Intent(this, PaymentMenuActivity.class));
    }

    @Override
    public void onParentInfo() {
        drawerLayout.closeDrawer(GravityCompat.END);
        startActivity(new Intent(this, ParentInfoActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventShowQuestionnaire(final SessionBundle event) {
        // A null event is reported as a system log and appended to the session's error-log string,
        // then dropped.
        if (event == null) {
            SystemLogs systemLogs =ChildMonitorUtils.createSystemLog();
            systemLogs.setSystemLogDesc("EVENT IS NULL PARENT");
            systemLogs.setSystemLog("Error: Parent Home Activity");
            ChildMonitorUtils.sendSystemLog(systemLogs);
            // Entries are joined with " , ". For example, a stored "A" becomes "A , EVENT IS NULL
            // PARENT".
            SessionManager.getInstance().setCurrentCycleErrorLogs(SessionManager.getInstance().getCurrentCycleErrorLogs() + " , "+"EVENT IS NULL PARENT");
            return;
        }
        // MonitoringHelper decides whether this event's question should appear. The dialog is
        // shown only through the onShow callback.
        MonitoringHelper.maybeShowQuestionnaire(event, new MonitoringHelper.QuestionnaireListener() {
            @Override
            public void onShow(SessionBundle event) {
                questionnaireDialog.showQuestion(event.getQuestion(),event.getAnswers(),event.getImages());
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStopDaemonService(FlagOptions value) {
        // A null value is ignored. If stopping the services throws, the unregister call is skipped as well.
        if(value ==null){
            return;
        }try {
            ChildMonitorUtils.stopChildServices(AppController.getAppContext());
            // After this, the instance gets no bus events at all, sticky ones included, until
            // onStart registers it again.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces whatever is in the container and tags the new fragment with the given name. Lookups
     * elsewhere depend on the caller passing the fragment's class name. The commit is
     * asynchronous, so findFragmentByTag may not see the fragment until the transaction has run.
     */
    public void showFragment(Fragment fragment,String TAG){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container,fragment,TAG);
        transaction.commit();
    }


}
