/*
 * Child-device home screen that shows whether monitoring is on and greets the child by name. It
 * starts the permission listener service, fills local storage with questionnaire questions,
 * options and images when that storage is empty, and reacts to local broadcasts and EventBus
 * events. onCreate binds the views and then calls initScreen, which reads session and prefs state
 * to pick the status UI and the monitoring action. onStart registers the broadcast receiver and
 * the bus subscriber. onDestroy and eventStopDaemonService remove them again. The dialog,
 * progressDialog and dialog-helper fields are shared between these lifecycle calls and the
 * callbacks.
 */
package com.norriro.child.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norriro.AppController;
import com.norriro.Common.UI.activity.UninstallProctectionActivity;
import com.norriro.R;
import com.norriro.child.service.Admin.PermissionListenerService;
import com.norriro.child.service.Admin.ProtectionScreenEvent;
import com.norriro.child.service.questionnaire.QuestionnaireService;
import com.norriro.data.FlagHolder;
import com.norriro.data.FlagOptions;
import com.norriro.data.SessionBundle;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.helpers.MonitoringHelper;
import com.norriro.support.images.ImageDownloadTask;
import com.norriro.pin.model.ToggleState;
import com.norriro.dialog.ParentPinDialog;
import com.norriro.dialog.QuestionResultDialog;
import com.norriro.dialog.QuestionnaireDialog;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.GetQuestionnaire;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.QuestionareInfo.GetQuestionList.GetQuestionsList;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.UsageMonitor;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildHomeActivity extends AppCompatActivity {

    TextView statusView;
    TextView childNameView;
    ImageView statusIcon;
    /**
     * Holds the Dialog returned by timesUpController.show in setupTimesUpDialog; the
     * inactive-status broadcast and removeTimesUp dismiss it.
     */
    Dialog dialog;
    /**
     * Stays null until loadQuestionnaire runs on a live activity, which is why the network
     * callbacks check it before dismissing.
     */
    private LoadingDialog progressDialog = null;

    QuestionnaireDialog questionnaireLauncher;
    QuestionResultDialog questionResultDialog;
    /**
     * Created together with the activity, so showTimesUpDialog can call it, but setupTimesUpDialog
     * must run first to fill the dialog field.
     */
    ParentPinDialog timesUpController = new ParentPinDialog();

    /**
     * Registered in onStart for four actions; eventStopDaemonService and onDestroy unregister it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four actions added to the filter in onStart reach this receiver.
            if (intent.getAction().equals("SEND_OTHER_DEVICE_CHILD_MONITORING_STATUS")) {
                // A missing extra counts as active.
                boolean isMonitoringActive = intent.getBooleanExtra("is_monitoring", true);
                // -1 remains when there is no "monitoring_time" extra or it fails to parse: "30"
                // gives 30, while "abc" prints a stack trace and leaves -1.
                int monitoringTime = -1;
                if (intent.hasExtra("monitoring_time")) {
                    String minutes = intent.getStringExtra("monitoring_time");
                    try {
                        monitoringTime = Integer.parseInt(minutes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isMonitoringActive) {
                    // The status UI changes only if the session has child records and one matches
                    // this device, but monitoring starts below even when no child matches.
                    if (SessionManager.getInstance().getChildAddedInfo() != null && SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().size() > 0) {
                        ChildAddedInfoResult child = ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().
                                getChildAddedInfo().getChildAddedInfo(), ChildHomeActivity.this);
                        if (child != null) {
                            statusView.setText(getString(R.string.child_monitoring_active));
                            showChildName(child.getChild_name());
                            statusIcon.setImageDrawable(ContextCompat.getDrawable(ChildHomeActivity.this, R.drawable.child_active));
                        }
                    }
                    ChildMonitorUtils.startChildMonitoring(ChildHomeActivity.this, monitoringTime);
                } else {
                    if (SessionManager.getInstance().getChildAddedInfo() != null && SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().size() > 0) {
                        ChildAddedInfoResult child = ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().
                                getChildAddedInfo().getChildAddedInfo(), ChildHomeActivity.this);
                        if (child != null) {
                            statusView.setText(getString(R.string.child_monitoring_inactive));
                            findViewById(R.id.tvDescription).setVisibility(View.GONE);
                            showChildName(child.getChild_name());
                            statusIcon.setImageDrawable(ContextCompat.getDrawable(ChildHomeActivity.this, R.drawable.child_inactive));
                            // The showing check here and the null check below both dismiss the
                            // same dialog field, so it is closed whether or not a child matched.
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    }
                    if (dialog != null)
                        dialog.dismiss();
                    // Runs in this order: deactivate the device, stop the monitoring tasks, then
                    // send the usage logs.
                    ChildMonitorUtils.deactivateChildDevice(ChildHomeActivity.this);
                    ChildMonitorUtils.stopMonitoringTasks();
                    ChildMonitorUtils.sendChildUsageLogs();
                }
            } else if (intent.getAction().equals("PARENT_CHILD_ALERT")) {
                // Only an explicit false resets the app; true or any other extra leaves it as is.
                if (intent.hasExtra("isMonitored")) {
                    boolean isMonitored = intent.
                            getBooleanExtra("isMonitored", true);
                    if (!isMonitored) {
                        AppUtils.resetAppToTutorial(ChildHomeActivity.this, "PARENT_CHILD_ALERT");
                    }
                } else if (intent.hasExtra("IS_PARENT_DELETE")) {
                    // The reason string passed is the concatenation
                    // "PARENT_CHILD_ALERTIS_PARENT_DELETE".
                    AppUtils.resetAppToTutorial(ChildHomeActivity.this, "PARENT_CHILD_ALERT" + "IS_PARENT_DELETE");
                }
            } else if (intent.getAction().equals("SHOW_MONITORING_TIMES_UP_DIALOG")) {
                showTimesUpDialog();
            } else if (intent.getAction().equals("UPDATE_PAYMENT_PAGE")) {
                // Passes no callback, so nothing runs after routing.
                ChildMonitorUtils.routeAfterLogin(ChildHomeActivity.this, null);
            }
        }
    };

    /**
     * Called from a background thread by initScreen and from the main thread by
     * questionnaireInitialCountStatus; runOnUiThread makes both paths show the spinner and enqueue
     * the request on the UI thread.
     */
    private void loadQuestionnaire() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // display spinner, unless this home was closed: it still loads for the questions,
                // but its window is gone
                if (!isDestroyed()) {
                    progressDialog = new LoadingDialog(ChildHomeActivity.this);
                    progressDialog.show();
                }

                // call getQuestion API
                GetQuestionnaire questionnaire = new GetQuestionnaire(PrefsHelper.getString("childId"), 50);
                ApiClient.getInstance().getApiClient().getQuestionnaire(questionnaire, PrefsHelper.getString("questionnaireLevel"))
                        .enqueue(new Callback<GetQuestionsList>() {
                     @Override
                    public void onResponse(Call<GetQuestionsList> call, Response<GetQuestionsList> response) {
                        if(progressDialog != null)
                            progressDialog.dismissSilently();
                        // A null body, as for an error response, ends here with the spinner
                        // already dismissed and nothing stored.
                        if (response.body() != null) {
                            if (response.body().getQuestionnaireInfo() != null) {
                                ArrayList<Question> questions = response.body().getQuestionnaireInfo();


                                // Database inserts and download starts run off the main thread,
                                // one question at a time.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Question q : questions) {
                                            AppDataAccess.insertQuestion(q);
                                            // The option's index i within the question becomes the
                                            // first AnswerOption argument, so for three options it
                                            // runs 0, 1, 2.
                                            for(int i=0; i < q.getAnswerArray().size(); i++){
                                                AppDataAccess.insertAnswerOption(new AnswerOption(
                                                        i,
                                                        q.getQuestionId(),
                                                        q.getAnswerArray().get(i).getOptionText(),
                                                        q.getAnswerArray().get(i).getCorrectAnswer(),
                                                        q.getAnswerArray().get(i).getOptionId()));

                                                // start a download for each choice/option image
                                                String[] params = {
                                                        q.getQuestionId(),
                                                        String.valueOf(q.getAnswerArray().get(i).getOptionId()),
                                                        q.getAnswerArray().get(i).getOptionText(),
                                                        "IMAGE_ANSWER",

                                                };
                                                new ImageDownloadTask(params).execute();
                                            }
                                            // x numbers each question's images from 0 and restarts
                                            // for every question, so a question with two images
                                            // stores 0 and 1.
                                            int x = 0;
                                            for(QuestionImage imageItem: q.getImageArray()){
                                                AppDataAccess.insertQuestionImage(new QuestionImage(
                                                        x,
                                                        q.getQuestionId(),
                                                        imageItem.getSerialNo(),
                                                        imageItem.getImageId(),
                                                        imageItem.getQuestionImageUrl()
                                                ));

                                                // start a download for each question image
                                                String[] params = {
                                                        q.getQuestionId(),
                                                        imageItem.getImageId(),
                                                        imageItem.getQuestionImageUrl(),
                                                        "IMAGE_QUESTION"
                                                };
                                                new ImageDownloadTask(params).execute();
                                                x++;
                                            }
                                        }
                                    }
                                });
                            } else {
                                // inform user that there was a problem downloading questions
                                ChildMonitorUtils.showApiError(ChildHomeActivity.this, response.body().getError());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetQuestionsList> call, Throwable t) {
                        // On failure the spinner is closed and the error printed; nothing is
                        // retried.
                        if(progressDialog != null)
                            progressDialog.dismissSilently();
                        t.printStackTrace();
                    }
                });
            }
        });


    }

    private void refreshFirebaseToken() {
        ChildMonitorUtils.refreshFirebaseToken();
    }

    /**
     * Sets up the dialogs, then starts the permission service. If the times-up state is stored, the
     * early return skips the status UI, the token refresh, the prefs reset, the Crashlytics id and
     * the scheduling.
     */
    private void initScreen() {
        setupQuestionnaireDialog();
        setupQuestionResultDialog();
        setupTimesUpDialog();
        // Starts the foreground service only when it is not already running.
        if (!UsageMonitor.isServiceRunning(AppController.getAppContext(), PermissionListenerService.class)) {
            Intent service = new Intent(this, PermissionListenerService.class);
            ContextCompat.startForegroundService(this, service);
        }
        // The question count is read off the main thread, and an empty table triggers a fresh
        // download.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (AppDataAccess.getAllQuestions().size() == 0) {
                    loadQuestionnaire();
                }
            }
        });
        String monitoringState = PrefsHelper.getString("CHILD_MONITORING_STATE");
        if (monitoringState.equalsIgnoreCase("CHILD_MONITORING_TIMES_UP")) {
            showTimesUpDialog();
            return;
        }
        String state = SessionManager.getInstance().getLoggedInAs();
        // The parent and both roles change nothing here, and execution continues to the steps
        // after the switch.
        switch (state) {
            case "loggedInAsParent": {

            }
            break;
            case "loggedInAsChild": {
                if (SessionManager.getInstance().getChildAddedInfo() != null && SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().size() > 0) {
                    ChildAddedInfoResult child = ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().
                            getChildAddedInfo().getChildAddedInfo(), this);
                    if (child != null) {
                        showChildName(child.getChild_name());
                        if (child.isMonitoring()) {
                            statusView.setText(getString(R.string.child_monitoring_active));
                            statusIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.child_active));
                            // A counter value of 119 or the in-progress state resets the counter
                            // to 0 and restarts the child services; otherwise monitoring starts
                            // with -1, the same value the broadcast uses when no time is given.
                            if (ScheduleCounter.getInstance().getValue() == 119 || monitoringState.equalsIgnoreCase("CHILD_MONITORING_IN_PROGRESS")) {
                                ScheduleCounter.getInstance().setValue(0);
                                ChildMonitorUtils.restartChildServices(AppController.getAppContext());
                            } else {
                                ChildMonitorUtils.startChildMonitoring(ChildHomeActivity.this, -1);
                            }
                        } else {
                            statusView.setText(getString(R.string.child_monitoring_inactive));
                            findViewById(R.id.tvDescription).setVisibility(View.GONE);
                            showChildName(child.getChild_name());
                            statusIcon.setImageDrawable(ContextCompat.getDrawable(ChildHomeActivity.this, R.drawable.child_inactive));
                            // An inactive child gets the inactive UI and the device deactivated,
                            // with no monitoring started.
                            ChildMonitorUtils.deactivateChildDevice(ChildHomeActivity.this);
                        }
                    } else {
                        // With no child matching this device, routing runs and the callback closes
                        // every activity in the task, whatever boolean it receives.
                        ChildMonitorUtils.routeAfterLogin(this, new ChildMonitorUtils.BooleanCallback() {
                            @Override
                            public void onResult(Boolean shouldRedirectToLogin) {
                                finishAffinity();
                            }
                        });
                    }
                } else {
                    // Same routing as above when the session holds no child records at all.
                    ChildMonitorUtils.routeAfterLogin(this, new ChildMonitorUtils.BooleanCallback() {
                        @Override
                        public void onResult(Boolean shouldRedirectToLogin) {
                            finishAffinity();
                        }
                    });
                }
            }
            break;
            case "loggedInAsBoth":
                break;
        }
        // These steps run for every role, but not in the times-up case, which returned earlier.
        refreshFirebaseToken();
        PrefsHelper.putBoolean("REJECT_APP_UPDATE_NOW", false);
        FirebaseCrashlytics.getInstance().setUserId(SessionManager.getInstance().getChildId());
        ChildMonitorUtils.scheduleChildMonitoring();
    }

    private void setupQuestionnaireDialog() {
            questionnaireLauncher = new QuestionnaireDialog();

            questionnaireLauncher.setup(ChildHomeActivity.this);
    }

    private void setupTimesUpDialog() {
        dialog = timesUpController.show(this);
    }

    private void setupQuestionResultDialog() {
        questionResultDialog = new QuestionResultDialog();

        // setup elements
        questionResultDialog.setup(ChildHomeActivity.this);

    }

    /**
     * The name sits inside a colored font tag and is followed by fixed greeting text.
     */
    private void showChildName(String name) {
        String htmlString = "<font color=#ffe730> " + name + "</font>, enjoy your screen time.";
        // From Android N the flagged fromHtml overload is used; older versions fall back to the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            childNameView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            childNameView.setText(Html.fromHtml(htmlString));
        }
    }

    /**
     * Runs on the main thread; a null bundle is ignored, and MonitoringHelper decides whether
     * onShow fires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventShowQuestionnaire(SessionBundle bundle) {

        if (bundle == null) {
            return;
        }
        MonitoringHelper.maybeShowQuestionnaire(bundle, new MonitoringHelper.QuestionnaireListener() {
            @Override
            public void onShow(SessionBundle bundle) {
                // This bundle is the one handed to onShow, which shadows the outer parameter.
                questionnaireLauncher.showQuestion(bundle.getQuestion(), bundle.getAnswers(), bundle.getImages());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStopDaemonService(FlagOptions bundle) {

        if (bundle == null) {
            return;
        }

        // If deactivation throws, the exception is printed and both unregister calls are skipped.
        try {
            ChildMonitorUtils.deactivateChildDevice(AppController.getAppContext());
            EventBus.getDefault().unregister(this);
            LocalBroadcastManager.getInstance(ChildHomeActivity.this).unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs setupQuestionResultDialog to have run in initScreen, or questionResultDialog is still
     * null.
     */
    public void showQuestionResult(Boolean correct, int theme){
        questionResultDialog.showResult(correct, theme);
    }

    public void showTimesUpDialog(){
        timesUpController.showPinPrompt();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, every activity in this task is closed.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_home);
        setTitle("Child Home Screen");
        // The views are bound before initScreen because it writes to statusView, childNameView and
        // statusIcon.
        statusView = findViewById(R.id.tvChildMonitoringStatus);
        childNameView = findViewById(R.id.tvChildName);
        statusIcon = findViewById(R.id.ivMonitoringImage);
        initScreen();
    }

    /**
     * Because the subscription is sticky, an event posted before this activity registered is
     * delivered as soon as it registers.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onPermissionRevoked(ProtectionScreenEvent event) {
        if (event.getEnabled()) {
            AppUtils.isRunning = true;
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from this activity.
            Intent intent = new Intent(AppController.getAppContext(), UninstallProctectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getAppContext().startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the pref is set, this screen hands over to LocationHomeActivity and finishes; the
        // close listener below is still attached.
        if (PrefsHelper.getBoolean("openChildHomeLocation")) {
            Intent i = new Intent(ChildHomeActivity.this, LocationHomeActivity.class);
            startActivity(i);
            finish();
        }

        // Set on every resume, replacing the previous listener; the close button closes every
        // activity in the task.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // A screen recreated (e.g. rotated) hands the bus to its new instance, which registers in
        // onStart. A closed one stays registered, so the questions still show over other apps,
        // until eventStopDaemonService unregisters it when monitoring stops.
        if (isChangingConfigurations()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_OTHER_DEVICE_CHILD_MONITORING_STATUS");
        filter.addAction("PARENT_CHILD_ALERT");
        filter.addAction("SHOW_MONITORING_TIMES_UP_DIALOG");
        filter.addAction("UPDATE_PAYMENT_PAGE");
        // Dropping any earlier registration first keeps one per receiver across repeated onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);

        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unlike initScreen, an enabled flag reloads questions without checking whether any are
     * already stored; a null or disabled flag does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionnaireInitialCountStatus(FlagHolder flagHolder) {
        if (flagHolder != null) {
            if (flagHolder.getEnabled()) {
                loadQuestionnaire();
            }
        }
    }

    /**
     * Sticky, so a toggle posted earlier is applied when this activity registers; the dialog is
     * dismissed only if it is currently showing.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void removeTimesUp(ToggleState toggleState) {
        if (toggleState.isEnabled()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
