/*
 * Declares the data operations that AppDataAccess forwards to, covering questions, answer options,
 * question images, usage stats and usage records. It holds no code of its own; getTrackingDao
 * supplies the object that implements it.
 */
package com.norriro.db.dao;

import android.database.Cursor;

import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;
import com.norriro.db.model.result.AppUsageRecord;
import com.norriro.db.model.usage.UsageStat;

import java.util.List;

public interface AppDao {

    List<Question> getAttemptedQuestions();

    List<Question> getAllQuestions();

    List<Question> getUnattemptedQuestions();

    List<UsageStat> getUsageStatsByRunning(Boolean running);

    List<AnswerOption> getAnswerOptionsByQuestion(String questionId);

    List<QuestionImage> getImagesByQuestion(String questionId);

    AppUsageRecord getAppUsageRecordById(int id);

    /**
     * Returns a raw Cursor rather than objects. The caller owns it and must close it, as
     * getUsageStatsForUpload does in its finally block.
     */
    Cursor queryUsageStats();

    long insertQuestion(Question question);

    long insertAnswerOption(AnswerOption answerOption);

    long insertQuestionImage(QuestionImage image);

    long insertUsageStat(UsageStat usageStat);

    long insertAppUsageRecord(AppUsageRecord record);

    /**
     * The update methods that return long pass that value up through AppDataAccess unchanged.
     * Their Boolean parameters are boxed and may be null.
     */
    long updateSyncStatus(int logId, Boolean isSync);

    long updateUsageRunningStatus(Boolean runningStatus, int id);

    long updateUsageWatchTime(String watchTime, int id);

    void updateAttemptCount(String questionId, int attemptCount);

    void updateQuestionImagePath(String questionId, String localPath);

    void updateAnswerImagePath(String questionId, int optionId, String localPath);

    void deleteAllUsageStats();

    void deleteAllAnswerOptions();

    void deleteAllImages();

    void deleteQuestion(String questionId);

    void deleteAllQuestions();

    void markQuestionAnswered(String questionId);

    int countQuestions();

    int getAttemptCount(String questionId);

    int countUsageStats();

    int getLastUsageStatId();
}
