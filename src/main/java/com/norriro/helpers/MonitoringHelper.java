package com.norriro.helpers;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.norriro.adapter.AnswerListAdapter;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.data.SessionBundle;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AnswerStatus.AnswerDetails;
import com.norriro.rest.service.payload.AnswerStatus.SendAnswerStatus;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;


/**
 * The questionnaire's rules: when a due question is shown, whether an answer is right, and what
 * an answer records (cycle counters, the question's state in the database, the server report).
 */
public class MonitoringHelper {

    /** How long the right/wrong result stays on screen. */
    private static final long RESULT_MILLIS = 3000;

    /**
     * Shows a question QuestionnaireService posted, once (the "SHOW_QUESTIONNAIRE" flag it set is
     * consumed here, so a second subscriber does not show it again), and not while the
     * times-up lock is on.
     */
    public static void maybeShowQuestionnaire(SessionBundle bundle, QuestionnaireListener listener) {
        if (bundle.getQuestion() == null || !PrefsHelper.getBoolean("SHOW_QUESTIONNAIRE")) return;
        if (PrefsHelper.getString("CHILD_MONITORING_STATE").equalsIgnoreCase("CHILD_MONITORING_TIMES_UP")) return;
        PrefsHelper.putBoolean("SHOW_QUESTIONNAIRE", false);
        listener.onShow(bundle);
    }

    /**
     * Single choice: right when the tapped option is a correct one. Multiple choice (called when
     * as many options are picked as are correct): right when exactly the correct ones are picked.
     */
    public static void checkAnswer(Question question, List<AnswerOption> answers, int position, AnswerListener listener) {
        boolean correct = "Single_Choice".equalsIgnoreCase(question.getQuestionType())
                ? Boolean.TRUE.equals(answers.get(position).getCorrectAnswer())
                : picksMatch(answers);
        finish(question, answers, correct, listener);
    }

    /** Submit: right when exactly the correct options are picked. */
    public static void submitAnswers(Question question, AnswerListAdapter adapter, List<AnswerOption> answers, AnswerListener listener) {
        finish(question, answers, picksMatch(answers), listener);
    }

    /** Closes the result dialog after RESULT_MILLIS and then calls back (with no value). */
    public static void scheduleResultDismiss(Dialog dialog, TimeUpListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) dialog.dismiss();
            listener.onResult(null);
        }, RESULT_MILLIS);
    }

    private static boolean picksMatch(List<AnswerOption> answers) {
        for (AnswerOption option : answers) {
            if (Boolean.TRUE.equals(option.getCorrectAnswer()) != Boolean.TRUE.equals(option.getUserChoice())) return false;
        }
        return true;
    }

    private static void finish(Question question, List<AnswerOption> answers, boolean correct, AnswerListener listener) {
        // The attempt itself is counted by QuestionResultDialog (ChildMonitorUtils.onQuestionAnswered).
        // attemptCount > 0 takes the question out of the unasked set QuestionnaireService counts.
        AppDataAccess.updateAttemptCount(question.getQuestionId(), question.getAttempts() + 1);
        if (correct) {
            PrefsHelper.putInt("totalCorrectAnswerIn15MinCycle", PrefsHelper.getInt("totalCorrectAnswerIn15MinCycle") + 1);
            // answerStatus (score) 1 keeps the question from being drawn again.
            AppDataAccess.markQuestionAnswered(question.getQuestionId());
        }
        ArrayList<AnswerDetails> details = new ArrayList<>();
        details.add(new AnswerDetails(SessionManager.getInstance().getChildId(), question.getQuestionId(), correct, DateUtils.nowUtc()));
        ChildMonitorUtils.sendQuietly(ApiClient.getInstance().getApiClient().sendAnswerStatus(new SendAnswerStatus(details)));
        if (correct) {
            listener.onCorrectAnswer(question);
        } else {
            listener.onWrongAnswer(answers);
        }
    }

    public interface QuestionnaireListener {
        void onShow(SessionBundle bundle);
    }

    public interface AnswerListener {
        void onCorrectAnswer(Question question);

        void onWrongAnswer(List<AnswerOption> answers);
    }

    public interface TimeUpListener {
        void onResult(Object result);
    }
}
