package com.norriro.quiz;

import static org.junit.Assert.*;

import com.norriro.R;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.Question;

import org.junit.Test;

/** The questionnaire service's rules: a tick with no open question, a home screen opened over the running service. */
public class QuestionServiceTest extends QuizBase {

    @Test
    public void questionsComeBackWhenAllWereAnsweredRight() throws Exception {
        String childId = pairedChild("quiz3@example.com");
        monitor(childId, "30");
        // Android kept the service running while the app was closed; the home screen opens over it.
        startedQuestionnaire(true);
        childHome();
        for (Question q : AppDataAccess.getAllQuestions()) AppDataAccess.markQuestionAnswered(q.getQuestionId());

        tick();
        assertNull(showing(R.id.rcvAnswersList));
        waitFor(() -> AppDataAccess.getAllQuestions().stream().allMatch(q -> q.getScore() == 0) && stored());
        tick();
        assertNotNull(showing(R.id.rcvAnswersList));
    }
}
