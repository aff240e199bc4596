package com.norriro.quiz;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.norriro.R;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.Question;
import com.norriro.session.SessionManager;

import org.junit.Test;

public class BothRolesScratchTest extends QuizBase {
    @Test
    public void images() throws Exception {
        String childId = pairedChild("img@example.com");
        childHome();
        monitor(childId, "60");
        startedQuestionnaire(false);
        for (String open : new String[]{"g1q2", "g1q4"}) {
            waitFor(() -> AppDataAccess.getImagesByQuestion("g1q2").size() == 1 && AppDataAccess.getImagesByQuestion("g1q2").get(0).getLocalPath() != null);
            for (Question q : AppDataAccess.getAllQuestions()) if (!q.getQuestionId().equals(open)) AppDataAccess.deleteImagesByQuestion(q.getQuestionId());
            tick();
            Dialog d = showing(R.id.rcvAnswersList);
            System.out.println("Q " + text(d, R.id.tvQuestion) + " card " + (d.findViewById(R.id.cardQuestionImageLayout).getVisibility() == View.VISIBLE) + " errs " + SessionManager.getInstance().getCurrentCycleErrorLogs());
            System.out.println("OPTS " + AppDataAccess.getAnswerOptionsByQuestion(open).get(0).getUserAnswer());
            answer(true);
            idle(3500);
            waitFor(() -> AppDataAccess.getAllQuestions().stream().allMatch(q -> q.getScore() == 0));
        }
    }
}
