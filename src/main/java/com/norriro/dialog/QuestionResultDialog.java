/*
 * Shows a full-screen, non-cancelable answer-result screen as an overlay window after a question
 * is answered. setup must run first: it inflates the layout, caches the views and creates the
 * dialog, and showResult returns at once while the dialog is null. showResult fills the views for
 * a right or wrong answer, tints the header by theme index, shows the dialog if it is hidden,
 * reports the answer and schedules a timed close. When that close runs and no pending monitoring
 * time is left, the monitoring state preference is set to times-up and the hosting home activity
 * is asked to show its times-up dialog.
 */
package com.norriro.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.norriro.AppController;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.helpers.MonitoringHelper;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.utility.prefs.PrefsHelper;

public class QuestionResultDialog {
    TextView resultText;
    ImageView resultImage;
    /**
     * The caller's context supplies strings and the header color, and dismissAndNavigate checks it
     * to find the home activity to notify.
     */
    Context context;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    LottieAnimationView emojiView;
    TextView explanationText;
    RelativeLayout headerLayout;

    public void setup(Context context) {
        this.context = context;
        // The builder is themed on the application context, not on the passed context, because the
        // window is shown as an overlay type below.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(AppController.getAppContext(), R.style.AppFullScreenTheme));
        // get the layout inflater
        LayoutInflater inflater = (LayoutInflater) AppController.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        final View view = inflater.inflate(R.layout.dialog_question_result, null);
        builder.setView(view);
        resultText = (TextView) view.findViewById(R.id.tvQuestionResult);
        resultImage = (ImageView) view.findViewById(R.id.ivQuestionResult);
        emojiView = (LottieAnimationView) view.findViewById(R.id.ivQuestionResultEmoji);
        explanationText = (TextView) view.findViewById(R.id.tvResultExplain);
        headerLayout = (RelativeLayout) view.findViewById(R.id.layoutHeader);

        dialog = builder.create();
        dialog.setCancelable(false);

        //to show the popup on top of other apps on android oreo and above
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setAttributes(layoutParams);
            // TYPE_APPLICATION_OVERLAY is used from API 26, where TYPE_PHONE can no longer be used
            // by apps; both types need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    /**
     * The theme index is expected to be the 0 to 8 value picked by the questionnaire, so the
     * header matches the question screen; correct is unboxed, so null throws.
     */
    public void showResult(Boolean correct, int theme) {
        if (dialog == null) return;

        headerLayout.setBackgroundColor(ContextCompat.getColor(context, getThemeColor(theme)));

        if (correct) {
            resultText.setText(context.getString(R.string.right_answer));
            resultImage.setImageDrawable(ContextCompat.getDrawable(AppController.getAppContext(), R.drawable.q_right));

            emojiView.setAnimation(R.raw.correct_answer);
            explanationText.setText(context.getString(R.string.right_answer_explain));
        } else {
            resultText.setText(context.getString(R.string.wrong_answer));
            resultImage.setImageDrawable(ContextCompat.getDrawable(AppController.getAppContext(), R.drawable.q_wrong));

            emojiView.setAnimation(R.raw.wrong_answer);
            explanationText.setText(context.getString(R.string.wrong_answer_explain));

        }

        // The dialog is reused across answers. If it is already showing, only its contents change
        // and the window setup below is skipped.
        if (!dialog.isShowing()) {
            dialog.show();
            // set custom height and width
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // Locks the result screen to portrait, matching the question screen.
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                dialog.getWindow().setAttributes(params);
            }
        }

        // Runs on every call, even when the dialog was already on screen.
        ChildMonitorUtils.onQuestionAnswered();


        // When the timer fires, the dialog closes and, once the monitoring time is used up, the
        // home activity shows its times-up dialog. The value passed back is ignored.
        MonitoringHelper.scheduleResultDismiss(dialog, new MonitoringHelper.TimeUpListener() {
            @Override
            public void onResult(Object isCorrect) {

                dismissAndNavigate();
            }
        });
    }

    /**
     * Closes the dialog, then decides whether monitoring has run out. For example, with 10 pending
     * units it only closes; with 0 or less it marks times-up and hands off to the home activity.
     */
    private void dismissAndNavigate() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Any value of zero or below counts as used up; this is the same key the questionnaire
        // reduces by one question interval per shown question.
        if (PrefsHelper.getInt("totalPendingMonitoringTime") > 0) return;
        PrefsHelper.putString("CHILD_MONITORING_STATE", "CHILD_MONITORING_TIMES_UP");

        // Only the two home activities are handled; from any other context the state is still set
        // to times-up, but no dialog is shown.
        if (context instanceof ParentHomeActivity) {

            ((ParentHomeActivity) context).showTimesUpDialog();
        } else if (context instanceof ChildHomeActivity) {

            ((ChildHomeActivity) context).showTimesUpDialog();
        }
    }

    /**
     * Maps theme indexes 0 to 7 to theme colors 1 to 8, and sends every other value, including 8
     * and negatives, to theme 9. For example, 3 gives answer_selection_theme_4.
     */
    private int getThemeColor(int theme) {

        if (theme == 0) {
            return R.color.answer_selection_theme_1;
        } else if (theme == 1) {
            return R.color.answer_selection_theme_2;
        } else if (theme == 2) {
            return R.color.answer_selection_theme_3;
        } else if (theme == 3) {
            return R.color.answer_selection_theme_4;
        } else if (theme == 4) {
            return R.color.answer_selection_theme_5;
        } else if (theme == 5) {
            return R.color.answer_selection_theme_6;
        } else if (theme == 6) {
            return R.color.answer_selection_theme_7;
        } else if (theme == 7) {
            return R.color.answer_selection_theme_8;
        } else {
            return R.color.answer_selection_theme_9;
        }


    }
}
