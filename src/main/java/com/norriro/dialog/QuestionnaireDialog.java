/*
 * Shows one question with its answer options in a full-screen, non-cancelable overlay dialog and
 * passes the outcome to the hosting home activity. setup must be called first to inflate the views
 * and create the dialog. showQuestion then checks that the questionnaire service is running and
 * that the dialog exists and is not already showing; when a check fails it logs and returns. It
 * picks one random theme index for the layouts, the adapter and the later result screen, deducts
 * one question interval from the pending monitoring time, builds the answer grid and shows the
 * dialog. Both a tapped answer and the submit button go through MonitoringHelper, whose callbacks
 * close this dialog and pass the result and theme to the activity.
 */
package com.norriro.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.norriro.AppController;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.adapter.AnswerListAdapter;
import com.norriro.callback.PositionCallback;
import com.norriro.child.service.questionnaire.QuestionnaireService;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.MonitoringHelper;
import com.norriro.parent.models.SystemLogs;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.utility.prefs.PrefsHelper;
import com.norriro.utility.UsageMonitor;
import com.norriro.session.SessionManager;

import java.io.File;
import java.util.List;
import java.util.Random;

public class QuestionnaireDialog {
    private TextView questionText;
    private TextView submitText;
    private TextView multiChoiceText;
    private RecyclerView answersList;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    /**
     * Replaced on every showQuestion. The submit listener reads this field when clicked, so it
     * always submits the current question's adapter.
     */
    AnswerListAdapter answerAdapter;
    GridLayoutManager layoutManager;
    ImageView questionImage;
    CardView imageCard;
    /**
     * Used for the application context of the grid and adapter, and checked in notifyHomeActivity
     * to find the activity to notify.
     */
    Context context;

    /**
     * Tinted as the outer background; questionLayout gets the matching answer-selection color in
     * applyTheme.
     */
    private LinearLayout qaLayout;
    LinearLayout questionLayout;


    public void setup(Context context) {

        this.context = context;

        // get the layout inflater
        LayoutInflater inflater = (LayoutInflater) AppController.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Themed on the application context, not the passed one, because the window is given an
        // overlay type below.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(AppController.getAppContext(), R.style.AppFullScreenTheme));

        // Inflate and set the layout for the dialog
        final View view = inflater.inflate(R.layout.questoinnaire_new_ui, null);
        builder.setView(view);

        questionText = (TextView) view.findViewById(R.id.tvQuestion);
        submitText = (TextView) view.findViewById(R.id.tvSubmit);
        multiChoiceText = (TextView) view.findViewById(R.id.tvMultiChoiceText);
        submitText.setVisibility(View.GONE);
        RelativeLayout resultLayout = (RelativeLayout) view.findViewById(R.id.rlQuestionResultLayout);
        TextView cancelButton = (TextView) view.findViewById(R.id.btnCancel);
        imageCard = (CardView) view.findViewById(R.id.cardQuestionImageLayout);
        questionImage = (ImageView) view.findViewById(R.id.ivQuestionImage);
        answersList = (RecyclerView) view.findViewById(R.id.rcvAnswersList);
        qaLayout = (LinearLayout) view.findViewById(R.id.q_a_layout);
        questionLayout = (LinearLayout) view.findViewById(R.id.llQuestionLayout);


        dialog = builder.create();
        dialog.setCancelable(false);

        //to show the popup on top of other apps on android oreo and above
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setAttributes(layoutParams);
            // TYPE_APPLICATION_OVERLAY is required from API 26, where TYPE_PHONE is not allowed
            // for apps; both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    /**
     * answers and images must not be null. Any exception in the body is caught, appended to the
     * cycle error log and printed, so the caller is never told that the question failed to show.
     */
    public void showQuestion(final Question question, final List<AnswerOption> answers, List<QuestionImage> images) {
        try {

            // This check runs first, so no question appears and no time is deducted while the
            // service is stopped.
            if (!UsageMonitor.isServiceRunning(AppController.getAppContext(), QuestionnaireService.class)) {
                SystemLogs systemLogs = ChildMonitorUtils.createSystemLog();
                systemLogs.setSystemLogDesc("Question service is not running");
                systemLogs.setSystemLog("Error Details");
                ChildMonitorUtils.saveSystemLog(systemLogs);
                // Error entries are appended with a " , " separator; for example, an existing log
                // "A" becomes "A , Question service is not running".
                SessionManager.getInstance().setCurrentCycleErrorLogs(SessionManager.getInstance().getCurrentCycleErrorLogs() + " , " + "Question service is not running");
                return;
            }

            // A second call while a question is on screen returns silently, so it neither replaces
            // the question nor deducts time again.
            if (dialog != null && dialog.isShowing()) return;

            // The dialog is null only when setup has not been called.
            if (dialog == null) {

                SystemLogs systemLogs = ChildMonitorUtils.createSystemLog();
                systemLogs.setSystemLogDesc("question dialog is empty");
                systemLogs.setSystemLog("Error Details");
                ChildMonitorUtils.saveSystemLog(systemLogs);
                SessionManager.getInstance().setCurrentCycleErrorLogs(SessionManager.getInstance().getCurrentCycleErrorLogs() + " , " + "question dialog is empty");
                return;
            }

            // The theme is picked once and captured by both answer callbacks, so the result screen
            // uses the same color as the question.
            int theme = pickRandomTheme();

            applyTheme(theme);

            // The deduction happens before anything else is set up, so it stands even if a later
            // step throws. For example, 30 pending with an interval of 10 leaves 20. Nothing
            // clamps the value, so it can drop below zero.
            PrefsHelper.saveValue("totalPendingMonitoringTime", PrefsHelper.getValue("totalPendingMonitoringTime") - AppUtils.questionIntervalMinutes);

            boolean isImageQuestion = false;
            // Only the first option decides the layout; an empty list gives the single-column text
            // layout.
            if (answers.size() > 0) {
                if (AppUtils.classifyUrl(answers.get(0).getOptionText()).equalsIgnoreCase("Image"))
                    isImageQuestion = true;
            }

            // Image options are laid out two per row, and text options one per row.
            if (isImageQuestion) {
                layoutManager = new GridLayoutManager(context.getApplicationContext(), 2);
            } else {
                layoutManager = new GridLayoutManager(context.getApplicationContext(), 1);
            }

            answersList.setLayoutManager(layoutManager);
            answersList.setNestedScrollingEnabled(false);

            // FROM_HTML_MODE_LEGACY needs API 24; older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                questionText.setText(Html.fromHtml(question.getQuestionText(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                questionText.setText(Html.fromHtml(question.getQuestionText()));
            }

            // load the image
            imageCard.setVisibility(View.GONE);
            // Every image targets the same ImageView, so only one can show. A new Picasso request
            // into a view replaces the earlier one. An empty list leaves the card hidden.
            for (QuestionImage i : images) {
                imageCard.setVisibility(View.VISIBLE);
                loadImage(i, theme);
            }

            // A tap on an option is checked at once through checkAnswer; the adapter also receives
            // the theme so its selection colors match the question.
            answerAdapter = new AnswerListAdapter(context.getApplicationContext(), answers, question.getQuestionType(), new PositionCallback() {
                @Override
                public void onPositionSelected(int position) {

                    MonitoringHelper.checkAnswer(question, answers, position, new MonitoringHelper.AnswerListener() {
                        @Override
                        public void onCorrectAnswer(Question question) {

                            notifyHomeActivity(true, theme);
                        }

                        @Override
                        public void onWrongAnswer(List<AnswerOption> answers) {

                            notifyHomeActivity(false, theme);
                        }
                    });
                }
            }, theme);
            answersList.setAdapter(answerAdapter);
            // The match on "Single_Choice" ignores case. Any other type is treated as multiple
            // choice and shows the adapter's required count: 1 gives "Select 1 answer", 3 gives
            // "Select 3 answers".
            if (question.getQuestionType().equalsIgnoreCase("Single_Choice")) {
                multiChoiceText.setVisibility(View.GONE);
            } else {
                int requiredCount = answerAdapter.getRequiredCount();
                if (requiredCount == 1) {
                    multiChoiceText.setText(String.format("Select %d answer", requiredCount));
                } else {
                    multiChoiceText.setText(String.format("Select %d answers", requiredCount));
                }


                multiChoiceText.setVisibility(View.VISIBLE);
            }


            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The submit path checks the adapter's current selections rather than a single
                    // tapped position, and reports through the same callbacks as a tap.
                    MonitoringHelper.submitAnswers(question, answerAdapter, answers, new MonitoringHelper.AnswerListener() {
                        @Override
                        public void onCorrectAnswer(Question question) {

                            notifyHomeActivity(true, theme);
                        }

                        @Override
                        public void onWrongAnswer(List<AnswerOption> answers) {

                            notifyHomeActivity(false, theme);
                        }
                    });
                }
            });

            if (!dialog.isShowing()) {
                dialog.show();
                // set custom height and width
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // Locks the question screen to portrait; the result screen applies the same
                    // lock.
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


                    dialog.getWindow().setAttributes(params);
                }
            }
        } catch (Exception exception) {

            // Any failure during setup is recorded with its message only. The dialog may stay
            // hidden, while the time already deducted remains deducted.
            SessionManager.getInstance().setCurrentCycleErrorLogs(SessionManager.getInstance().getCurrentCycleErrorLogs() + " , " + exception.getLocalizedMessage());
            exception.printStackTrace();
        }
    }

    /**
     * nextInt(9) gives 0 to 8, one index for each of the nine theme colors in applyTheme and in
     * the result dialog's header mapping. A new Random is created on every call.
     */
    private int pickRandomTheme() {

        int MAX = 9;

        Random random = new Random();
        int ranNumber = random.nextInt(MAX);

        return ranNumber;


    }

    /**
     * Indexes 0 to 7 select theme pairs 1 to 8, and every other value selects pair 9. For example,
     * 4 tints the question area with answer_selection_theme_5 and the outer layout with
     * questionaire_background_theme_5.
     */
    private void applyTheme(int theme) {

        if (theme == 0) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_1));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_1));
        } else if (theme == 1) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_2));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_2));
        } else if (theme == 2) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_3));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_3));
        } else if (theme == 3) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_4));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_4));
        } else if (theme == 4) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_5));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_5));
        } else if (theme == 5) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_6));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_6));
        } else if (theme == 6) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_7));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_7));
        } else if (theme == 7) {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_8));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_8));
        } else {
            questionLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.answer_selection_theme_9));
            qaLayout.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.questionaire_background_theme_9));
        }

    }


    /**
     * Closes the question before asking the home activity to show the result. A host that is
     * neither home activity gets no result screen, although the dialog is still closed.
     */
    final void notifyHomeActivity(boolean isCorrect, int theme) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (context instanceof ParentHomeActivity) {

            ((ParentHomeActivity) context).showQuestionResult(isCorrect, theme);
        } else if (context instanceof ChildHomeActivity) {

            ((ChildHomeActivity) context).showQuestionResult(isCorrect, theme);
        }
    }

    /**
     * Loads the image from its local file path, scaled to the ImageView with fit and centerCrop.
     * If the asynchronous load fails, no_image is shown and nothing is logged here. The catch only
     * handles exceptions thrown while the request is being built, and logs their message together
     * with the URI.
     */
    private void loadImage(QuestionImage image, int theme) {

        Uri imageUri = Uri.fromFile(new File(image.getLocalPath()));

        try {

            RequestCreator requestCreator = Picasso.get().load(imageUri);

            requestCreator.fit();

            requestCreator.centerCrop();

            requestCreator.error(R.drawable.no_image);

            requestCreator.into(questionImage);
        } catch (Exception exception) {

            // update system log
            SystemLogs systemLog = ChildMonitorUtils.createSystemLog();
            systemLog.setSystemLogDesc(exception.getLocalizedMessage() + "-" + exception.getMessage() + "-" + imageUri);
            systemLog.setSystemLog("Error: Image shown error");
            ChildMonitorUtils.saveSystemLog(systemLog);

            SessionManager.getInstance().setCurrentCycleErrorLogs(SessionManager.getInstance().getCurrentCycleErrorLogs() + " , " + exception.getLocalizedMessage());
            exception.printStackTrace();
        }

    }

}
