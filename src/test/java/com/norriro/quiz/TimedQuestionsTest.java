/*
 * Drives a paired child device through a monitored questionnaire and checks the stored question
 * tables behind it. The first test uses the QuizBase helpers in a fixed order: pair a child, open
 * the child home screen, start 30 minutes of monitoring, then start the questionnaire. A right
 * answer leaves the device unlocked and is reported to the server. A wrong answer ends with the
 * lock's unblock button showing. The second test inserts questions, options and an image through
 * AppDataAccess and checks replacement, attempt tracking and per-question lookups.
 */
package com.norriro.quiz;

import static org.junit.Assert.*;

import com.norriro.R;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;
import com.norriro.rest.service.payload.GetQuestionnaire;

import org.junit.Test;

import java.util.List;

/** J25: timed questions on the child device, and the stored questions they come from. */
public class TimedQuestionsTest extends QuizBase {

    @Test
    public void childAnswersTimedQuestions() throws Exception {
        String childId = pairedChild("quiz1@example.com");
        childHome();
        monitor(childId, "30");
        startedQuestionnaire(false);

        tick();
        Question right = answer(true);
        assertEquals("Right answer!", text(showing(R.id.tvQuestionResult), R.id.tvQuestionResult));
        // Idles 3.5 seconds after the result text so the follow-up to an answer has run before the
        // lock is checked.
        idle(3500);
        assertNull("15 of 30 minutes left: no lock", showing(R.id.btnUnblock));
        // Polls because the solved question reaches the server asynchronously; lastServed
        // returning the right question's id counts as the report.
        waitFor(() -> right.getQuestionId().equals(lastServed(childId))); // the server was told it was solved

        tick();
        answer(false);
        assertEquals("Wrong answer", text(showing(R.id.tvQuestionResult), R.id.tvQuestionResult));
        idle(3500);
        assertNotNull("time used up: locked", showing(R.id.btnUnblock));
    }

    /** The question the server now serves last to the child. */
    private static String lastServed(String childId) {
        try {
            // Returns the id of the last entry in the Grade 1 questionnaire; an empty list would
            // throw IndexOutOfBoundsException here.
            List<Question> served = api().getQuestionnaire(new GetQuestionnaire(childId, 50), "Grade 1").execute().body().getQuestionnaireInfo();
            return served.get(served.size() - 1).getQuestionId();
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown as an AssertionError so the waitFor lambda,
            // which cannot throw checked exceptions, can call this.
            throw new AssertionError(e);
        }
    }

    @Test
    public void storedQuestionsFollowTheDatabaseRules() {
        AppDataAccess.insertQuestion(new Question("q1", "Single_Choice", "old text", 0, 0, 0));
        // Reusing the id "q1" replaces the first row: the count below is 2, not 3, and the kept
        // text is the newer "2 + 3?".
        AppDataAccess.insertQuestion(new Question("q1", "Single_Choice", "2 + 3?", 0, 0, 0));
        AppDataAccess.insertQuestion(new Question("q2", "Single_Choice", "5 - 1?", 0, 0, 0));
        AppDataAccess.insertAnswerOption(new AnswerOption(0, "q1", "4", false, 1));
        AppDataAccess.insertAnswerOption(new AnswerOption(1, "q1", "5", true, 2));
        AppDataAccess.insertQuestionImage(new QuestionImage(0, "q1", 1, "img", "http://x/img.png"));
        assertEquals(2, AppDataAccess.countQuestions());
        assertEquals("2 + 3?", AppDataAccess.getAllQuestions().get(0).getQuestionText());

        // After these two calls, only q2 is expected in the unattempted list, and q1 is expected
        // in the attempted list with score 1.
        AppDataAccess.updateAttemptCount("q1", 1);
        AppDataAccess.markQuestionAnswered("q1");
        assertEquals("q2", AppDataAccess.getUnattemptedQuestions().get(0).getQuestionId());
        assertEquals(1, AppDataAccess.getUnattemptedQuestions().size());
        assertEquals(1, AppDataAccess.getAttemptedQuestions().get(0).getScore());
        List<AnswerOption> options = AppDataAccess.getAnswerOptionsByQuestion("q1");
        assertEquals(2, options.size());
        // Index 1 is the option inserted with true, so options are expected back in the order they
        // were inserted.
        assertTrue(options.get(1).getCorrectAnswer());
        // A question with no options yields an empty list, not null.
        assertEquals(0, AppDataAccess.getAnswerOptionsByQuestion("q2").size());
        assertEquals("img", AppDataAccess.getImagesByQuestion("q1").get(0).getImageId());
    }
}
