/*
 * Stores and reads app usage logs, quiz questions with their answer options and images, and
 * offline request records in five SQLite tables through Room's low-level API, implementing AppDao.
 * The constructor builds one insert adapter per entity type and one shared statement per update or
 * delete. Every writer opens a transaction, binds arguments by position to an adapter or shared
 * statement, marks success and, in a finally block, ends the transaction, releasing any shared
 * statement it acquired. Readers bind a RoomSQLiteQuery, walk a Cursor and rebuild objects column
 * by column, closing the cursor and releasing the query in finally; queryUsageStats is the
 * exception and returns its open Cursor. Each insert binding and its matching reader use one
 * column-to-field pairing, so changing a column means changing both sides.
 */
package com.norriro.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;
import com.norriro.db.model.result.AppUsageRecord;
import com.norriro.db.model.usage.UsageStat;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields hold raw EntityInsertionAdapter types and the readers fill raw ArrayLists, and the
 * unchecked warnings those produce are what this annotation hides.
 */
@SuppressWarnings("unchecked")
public final class NorriRoDaoImpl implements AppDao {
    /**
     * This is the one RoomDatabase that every method runs its queries and transactions on. The
     * adapters and shared statements are bound to it as well, so a transaction begun here covers
     * the work done through them.
     */
    private final RoomDatabase database;

    /**
     * Each insertion adapter pairs an INSERT OR REPLACE statement with a bind method that copies
     * one object's fields into its placeholders. The insert methods below call insertAndReturnId
     * on these adapters inside a transaction.
     */
    private final EntityInsertionAdapter appUsageStatsInsertionAdapter;

    private final EntityInsertionAdapter answerInsertionAdapter;

    private final EntityInsertionAdapter questionnaireInsertionAdapter;

    /**
     * This adapter takes UsageStat objects but writes them into OfflineInformation rather than
     * AppUsageStats. getUsageStatsByRunning is its reader.
     */
    private final EntityInsertionAdapter offlineLogInsertionAdapter;

    private final EntityInsertionAdapter questionImageInsertionAdapter;

    /**
     * Each shared statement below holds one SQL string. A method acquires the statement, binds its
     * placeholders from index 1, executes it and releases it in finally, so a later call can reuse
     * the compiled statement.
     */
    private final SharedSQLiteStatement updateWatchTimeQuery;

    private final SharedSQLiteStatement deleteAllUsageStatsQuery;

    private final SharedSQLiteStatement updateRunningStatusQuery;

    /**
     * Only the question id is bound. The new answerStatus is a constant in the SQL, not a
     * parameter.
     */
    private final SharedSQLiteStatement updateAnswerStatusQuery;

    private final SharedSQLiteStatement updateAttemptCountQuery;

    private final SharedSQLiteStatement deleteQuestionnaireQuery;

    private final SharedSQLiteStatement deleteAllQuestionnairesQuery;

    private final SharedSQLiteStatement deleteAllAnswersQuery;

    private final SharedSQLiteStatement deleteAllQuestionImagesQuery;

    /**
     * Matches on questionareId alone, so it rewrites the local path of every image stored under
     * one question.
     */
    private final SharedSQLiteStatement updateQuestionImagePathQuery;

    private final SharedSQLiteStatement updateAnswerImagePathQuery;

    /**
     * Targets OfflineInformation by logID, the key that offlineLogInsertionAdapter fills from
     * usageId.
     */
    private final SharedSQLiteStatement updateSyncStatusQuery;

    /**
     * Builds every adapter and shared statement once. Writers reuse them on each call, while
     * readers acquire a fresh RoomSQLiteQuery per call.
     */
    public NorriRoDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Writes an AppUsageRecord into AppUsageStats, each field to the column of its name.
        // getAppUsageRecordById reads them back with the same
        // pairing, so the two must change together.
        this.appUsageStatsInsertionAdapter = new EntityInsertionAdapter<AppUsageRecord>(__db) {
            @Override
            public String createQuery() {
                // The ten placeholders follow the column list, and bind fills them as 1 to 10 in
                // the same order, so adding a column means adding a name, a placeholder and a bind
                // index together. OR REPLACE makes a clash on a unique or primary key replace the
                // old row instead of aborting the insert.
                return "INSERT OR REPLACE INTO `AppUsageStats`(`id`,`childId`,`appName`,`appPackage`,`appStartTime`,`appEndTime`,`appRunningStatus`,`appIcon`,`logCreatedAt`,`watchTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppUsageRecord value) {
                // id is bound as given, with no nullif, so 0 is stored as the id 0 rather
                // than treated as unset.
                stmt.bindLong(1, value.getId());
                // Each nullable String goes through the same branch, bindNull for null and
                // bindString otherwise, so a null field becomes SQL NULL in its column.
                if (value.getChildId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChildId());
                }

                if (value.getAppName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAppName());
                }

                if (value.getAppPackage() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAppPackage());
                }

                if (value.getAppStartTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAppStartTime());
                }

                if (value.getAppEndTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAppEndTime());
                }

                Integer _tmp;
                // A null Boolean is stored as NULL, true as 1 and false as 0. getAppUsageRecordById
                // maps NULL back to null and any nonzero value to true.
                _tmp = value.getAppRunningStatus() == null ? null : (value.getAppRunningStatus() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, (long) _tmp);
                }

                if (value.getAppIcon() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAppIcon());
                }

                if (value.getLogCreatedAt() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLogCreatedAt());
                }

                if (value.getWatchTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getWatchTime());
                }

            }
        };
        // Writes a Question into QuestionnaireInfo. The pairing is: questionId to id, questionType
        // to questionType, questionText to question, index to correctAnswer, score to
        // answerStatus, attempts to attemptCount, explanation to imageLocalArray. getAllQuestions,
        // getUnattemptedQuestions and getAttemptedQuestions read with the same pairing.
        this.questionnaireInsertionAdapter = new EntityInsertionAdapter<Question>(__db) {
            @Override
            public String createQuery() {
                // Under OR REPLACE, inserting a Question that clashes on a key with a stored row
                // overwrites every column of that row, including attemptCount and answerStatus,
                // with the values in the object.
                return "INSERT OR REPLACE INTO `QuestionnaireInfo`(`id`,`questionType`,`question`,`correctAnswer`,`answerStatus`,`attemptCount`,`imageLocalArray`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Question value) {
                if (value.getQuestionId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getQuestionId());
                }

                if (value.getQuestionType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getQuestionType());
                }

                if (value.getQuestionText() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getQuestionText());
                }

                // index, score and attempts are bound with no null branch, so a stored Question
                // always has a number in correctAnswer, answerStatus and attemptCount, which the
                // readers take back with getInt.
                stmt.bindLong(4, (long) value.getIndex());
                stmt.bindLong(5, (long) value.getScore());
                // The attemptCount written here decides which list the question appears in: 0 puts
                // it in getUnattemptedQuestions, and 2 puts it in getAttemptedQuestions.
                stmt.bindLong(6, (long) value.getAttempts());
                if (value.getExplanation() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExplanation());
                }

            }
        };
        // Writes a UsageStat into OfflineInformation. The pairing is: usageId to logID, appName to
        // errorMessage, count to code, runningStatus to isSync, endTime to requestedUrl,
        // packageName to method, appIcon to requestedJson, startTime to responseJson, logCreatedAt
        // to headerJson, watchTime to operationTime. getUsageStatsByRunning reads with the same
        // pairing, so the two must change together.
        this.offlineLogInsertionAdapter = new EntityInsertionAdapter<UsageStat>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in logID when usageId is 0, and stores the usageId
                // itself otherwise. When logID is an integer primary key, SQLite then fills a NULL
                // with a new rowid, and insertAndReturnId returns it. With usageId 7, the insert
                // writes logID 7, or overwrites an existing logID 7 under OR REPLACE.
                return "INSERT OR REPLACE INTO `OfflineInformation`(`logID`,`errorMessage`,`code`,`isSync`,`requestedUrl`,`method`,`requestedJson`,`responseJson`,`headerJson`,`operationTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UsageStat value) {
                stmt.bindLong(1, (long) value.getUsageId());
                if (value.getAppName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppName());
                }

                // count goes into code as a number with no null branch. getUsageStatsByRunning
                // reads code back through setCount.
                stmt.bindLong(3, (long) value.getCount());
                Integer _tmp;
                // runningStatus becomes isSync as 1, 0 or NULL. getUsageStatsByRunning and
                // updateSyncStatus work on this column.
                _tmp = value.getRunningStatus() == null ? null : (value.getRunningStatus() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, (long) _tmp);
                }

                if (value.getEndTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEndTime());
                }

                if (value.getPackageName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPackageName());
                }

                if (value.getAppIcon() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAppIcon());
                }

                if (value.getStartTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getStartTime());
                }

                if (value.getLogCreatedAt() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLogCreatedAt());
                }

                if (value.getWatchTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getWatchTime());
                }

            }
        };
        // Writes a QuestionImage into QuestionImageList. The pairing is: sequence to id, imageName
        // to questionareId, serialNo to sequenceNo, imageId to imageId, questionImageUrl to
        // questionImgURL, localPath to questionLocalImagePath. getImagesByQuestion and
        // updateQuestionImagePath select on questionareId, so imageName is the value that groups
        // images.
        this.questionImageInsertionAdapter = new EntityInsertionAdapter<QuestionImage>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `QuestionImageList`(`id`,`questionareId`,`sequenceNo`,`imageId`,`questionImgURL`,`questionLocalImagePath`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuestionImage value) {
                // sequence is written as id exactly as given, without nullif. getImagesByQuestion
                // passes id back as the first constructor argument.
                stmt.bindLong(1, (long) value.getSequence());

                if (value.getImageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImageName());
                }

                // serialNo fills sequenceNo with no null branch.
                stmt.bindLong(3, (long) value.getSerialNo());
                if (value.getImageId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getImageId());
                }

                if (value.getQuestionImageUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getQuestionImageUrl());
                }

                if (value.getLocalPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLocalPath());
                }

            }
        };
        // Writes an AnswerOption into AnswersList. The pairing is: position to id, optionKey to
        // questionareId, optionText to option, correctAnswer to correctAnswer, optionId to
        // optionId, userAnswer to imageLocalPath. getAnswerOptionsByQuestion and
        // updateAnswerImagePath select on questionareId, so optionKey is the grouping value.
        this.answerInsertionAdapter = new EntityInsertionAdapter<AnswerOption>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AnswersList`(`id`,`questionareId`,`option`,`correctAnswer`,`optionId`,`imageLocalPath`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnswerOption value) {
                // position becomes id without nullif, so a position of 0 is stored as id 0.
                // getAnswerOptionsByQuestion returns id as the first constructor argument.
                stmt.bindLong(1, (long) value.getPosition());
                if (value.getOptionKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getOptionKey());
                }

                if (value.getOptionText() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getOptionText());
                }

                Integer _tmp;
                // correctAnswer becomes 1, 0 or NULL. getAnswerOptionsByQuestion maps NULL to null
                // and any nonzero value to true, so a stored 1 reads back as true.
                _tmp = value.getCorrectAnswer() == null ? null : (value.getCorrectAnswer() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, (long) _tmp);
                }

                // optionId is bound with no null branch. updateAnswerImagePath matches on it
                // together with questionareId.
                stmt.bindLong(5, (long) value.getOptionId());
                // getImagePath fills imageLocalPath. updateAnswerImagePath overwrites this column,
                // and the reader returns it through setImagePath.
                if (value.getImagePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImagePath());
                }

            }
        };
        // Created but never kept or used
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE AppUsageStats SET appEndTime = ?  WHERE id =?";
            }
        };
        // Placeholder 1 is the new watchTime and placeholder 2 is the row id. updateUsageWatchTime
        // binds them in that order.
        this.updateWatchTimeQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE AppUsageStats SET watchTime = ?  WHERE id =?";
            }
        };
        // There is no WHERE clause, so every AppUsageStats row is removed.
        this.deleteAllUsageStatsQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AppUsageStats";
            }
        };
        // Created but never kept or used
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AppUsageStats where appRunningStatus = 0";
            }
        };
        // appRunningStatus takes the 1, 0 or NULL that updateUsageRunningStatus derives from its
        // Boolean.
        this.updateRunningStatusQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE AppUsageStats SET appRunningStatus = ?  WHERE id =?";
            }
        };
        this.updateAnswerStatusQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // answerStatus is set to the literal '1', not to a bound value. If the column has
                // numeric affinity, SQLite stores the integer 1, which the readers return as a
                // Question score of 1.
                return "UPDATE QuestionnaireInfo SET answerStatus = \'1\' WHERE id =?";
            }
        };
        this.updateAttemptCountQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // attemptCount is placeholder 1 and the question id is placeholder 2, the order in
                // which updateAttemptCount binds them.
                return "UPDATE QuestionnaireInfo SET attemptCount =? WHERE id =?";
            }
        };
        this.deleteQuestionnaireQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes only the question row. Answer options and images stored under the same
                // questionareId are left untouched.
                return "DELETE FROM QuestionnaireInfo WHERE id =?";
            }
        };
        this.deleteAllQuestionnairesQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM QuestionnaireInfo";
            }
        };
        this.deleteAllAnswersQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AnswersList";
            }
        };
        this.deleteAllQuestionImagesQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM QuestionImageList";
            }
        };
        this.updateQuestionImagePathQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE QuestionImageList SET questionLocalImagePath =? WHERE questionareId=?";
            }
        };
        this.updateAnswerImagePathQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholders are imageLocalPath 1, questionareId 2 and optionId 3. A row
                // changes only when both keys match, so the statement updates one option of one
                // question.
                return "UPDATE AnswersList SET imageLocalPath =? WHERE questionareId=? AND optionId =?";
            }
        };
        this.updateSyncStatusQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // isSync is placeholder 1 and logID is placeholder 2, the order in which
                // updateSyncStatus binds them.
                return "UPDATE OfflineInformation SET isSync =? WHERE logID=?";
            }
        };
    }

    /**
     * Clears AppUsageStats in its own transaction. Afterwards, countUsageStats returns 0,
     * getLastUsageStatId falls back to 0 and getAppUsageRecordById returns null for any id.
     */
    @Override
    public void deleteAllUsageStats() {
        SupportSQLiteStatement _stmt = this.deleteAllUsageStatsQuery.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally. If executeUpdateDelete throws,
            // setTransactionSuccessful is skipped, so the delete is rolled back, and the statement
            // is still released for the next acquire.
            this.database.endTransaction();
            this.deleteAllUsageStatsQuery.release(_stmt);
        }
    }

    /**
     * Removes every QuestionnaireInfo row. AnswersList and QuestionImageList keep their rows until
     * deleteAllAnswerOptions and deleteAllImages run, so each table is cleared by its own call.
     */
    @Override
    public void deleteAllQuestions() {

        SupportSQLiteStatement _stmt = this.deleteAllQuestionnairesQuery.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuestionnairesQuery.release(_stmt);
        }
    }

    /**
     * Clears every AnswersList row for all questions at once.
     */
    @Override
    public void deleteAllAnswerOptions() {
        SupportSQLiteStatement _stmt = this.deleteAllAnswersQuery.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAnswersQuery.release(_stmt);
        }
    }

    /**
     * Clears every QuestionImageList row for all questions at once.
     */
    @Override
    public void deleteAllImages() {
        SupportSQLiteStatement _stmt = this.deleteAllQuestionImagesQuery.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuestionImagesQuery.release(_stmt);
        }
    }

    /**
     * Deletes the QuestionnaireInfo row whose id equals questionId. A null questionId binds NULL,
     * and id = NULL is never true in SQL, so nothing is deleted.
     */
    @Override
    public void deleteQuestion(String questionId) {
        SupportSQLiteStatement _stmt = this.deleteQuestionnaireQuery.acquire();
        this.database.beginTransaction();
        try {
            if (questionId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, questionId);
            }

            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteQuestionnaireQuery.release(_stmt);
        }
    }

    /**
     * Sets answerStatus to 1 on the row with this id. Repeating the call leaves the value at 1,
     * and an unknown or null id changes no row.
     */
    @Override
    public void markQuestionAnswered(String questionId) {
        SupportSQLiteStatement _stmt = this.updateAnswerStatusQuery.acquire();
        this.database.beginTransaction();
        try {
            if (questionId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, questionId);
            }

            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAnswerStatusQuery.release(_stmt);
        }
    }

    /**
     * Writes attemptCount into the matching QuestionnaireInfo row. This moves the row between
     * getUnattemptedQuestions (0) and getAttemptedQuestions (above 0).
     */
    @Override
    public void updateAttemptCount(String questionId, int attemptCount) {

        SupportSQLiteStatement _stmt = this.updateAttemptCountQuery.acquire();
        this.database.beginTransaction();
        try {
            // The placeholder order follows the SQL, with attemptCount first and questionId
            // second. Swapping them would write the id into attemptCount and match rows on the
            // count.
            _stmt.bindLong(1, attemptCount);
            if (questionId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, questionId);
            }

            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAttemptCountQuery.release(_stmt);
        }
    }

    /**
     * localPath is written as questionLocalImagePath on every row whose questionareId equals
     * questionId. All images of that question get the same value. A null questionId matches no row.
     */
    @Override
    public void updateQuestionImagePath(String questionId, String localPath) {
        SupportSQLiteStatement _stmt = this.updateQuestionImagePathQuery.acquire();
        this.database.beginTransaction();
        try {
            if (localPath == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, localPath);
            }

            // questionId is bound as the second placeholder because the SQL puts the new path
            // first.
            if (questionId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, questionId);
            }

            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateQuestionImagePathQuery.release(_stmt);
        }
    }

    /**
     * localPath is written as imageLocalPath on the AnswersList rows that match both
     * questionareId and optionId. Reads expose that column as userAnswer.
     */
    @Override
    public void updateAnswerImagePath(String questionId, int optionId, String localPath) {

        SupportSQLiteStatement _stmt = this.updateAnswerImagePathQuery.acquire();
        this.database.beginTransaction();
        try {
            if (localPath == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, localPath);
            }

            if (questionId == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, questionId);
            }

            // optionId is bound third to match the AND optionId =? term. Options of other
            // questions that share this optionId stay unchanged, because questionareId must match
            // as well.
            _stmt.bindLong(3, (long) optionId);
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAnswerImagePathQuery.release(_stmt);
        }
    }

    /**
     * Derives 1, 0 or NULL from runningStatus, writes it to the AppUsageStats row with id logId,
     * and returns the number of rows changed, which is 0 when no row has that id. For
     * runningStatus false and logId 4, the statement sets appRunningStatus = 0 WHERE id = 4.
     */
    @Override
    public long updateUsageRunningStatus(Boolean runningStatus, int logId) {
        long _result;
        SupportSQLiteStatement _stmt = this.updateRunningStatusQuery.acquire();
        this.database.beginTransaction();
        try {
            Integer _tmp;
            _tmp = runningStatus == null ? null : (runningStatus ? 1 : 0);
            if (_tmp == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, (long) _tmp);
            }

            _stmt.bindLong(2, (long) logId);
            _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateRunningStatusQuery.release(_stmt);
        }
        return _result;
    }

    /**
     * Writes watchTime into the AppUsageStats row with id logId and returns the number of rows
     * changed.
     */
    @Override
    public long updateUsageWatchTime(String watchTime, int logId) {

        SupportSQLiteStatement _stmt = this.updateWatchTimeQuery.acquire();
        this.database.beginTransaction();
        try {
            if (watchTime == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, watchTime);
            }

            _stmt.bindLong(2, (long) logId);
            long _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            // Returning inside try still runs finally, so the transaction ends and the statement
            // is released after the count is taken. Success was already marked, so the update is
            // committed.
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateWatchTimeQuery.release(_stmt);
        }

    }

    /**
     * Runs the single insert in its own transaction and returns the rowid that insertAndReturnId
     * reports. If bind or the insert throws, success is never marked, so endTransaction rolls back
     * and the exception reaches the caller.
     */
    @Override
    public long insertAppUsageRecord(AppUsageRecord log) {
        long _result;

        this.database.beginTransaction();
        try {

            _result = this.appUsageStatsInsertionAdapter.insertAndReturnId(log);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _result;
    }

    /**
     * Inserts or replaces one QuestionnaireInfo row in its own transaction and returns its rowid.
     * The row's attemptCount then decides whether getUnattemptedQuestions or getAttemptedQuestions
     * lists it.
     */
    @Override
    public long insertQuestion(Question questionEntity) {
        long _result;

        this.database.beginTransaction();
        try {

            _result = this.questionnaireInsertionAdapter.insertAndReturnId(questionEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _result;
    }

    /**
     * Sets isSync (1, 0 or NULL) on the OfflineInformation row whose logID equals logId.
     * Returns the number of rows changed.
     */
    @Override
    public long updateSyncStatus(int logId, Boolean isSync) {
        long _result;

        SupportSQLiteStatement _stmt = this.updateSyncStatusQuery.acquire();
        this.database.beginTransaction();
        try {
            Integer _tmp;
            _tmp = isSync == null ? null : (isSync ? 1 : 0);
            if (_tmp == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, (long) _tmp);
            }

            // logId is widened from int to long for bindLong. It matches the logID that
            // insertUsageStat wrote from usageId.
            _stmt.bindLong(2, logId);
            _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateSyncStatusQuery.release(_stmt);
        }
        return _result;
    }

    /**
     * Stores one image row in its own transaction and returns the rowid. The row can later be
     * found by the imageName it stored in questionareId.
     */
    @Override
    public long insertQuestionImage(QuestionImage questionImage) {
        long _result;

        this.database.beginTransaction();
        try {

            _result = this.questionImageInsertionAdapter.insertAndReturnId(questionImage);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _result;
    }

    /**
     * Writes the UsageStat into OfflineInformation through offlineLogInsertionAdapter. With a
     * usageId of 0, nullif leaves logID to SQLite. When logID is the table's integer primary key,
     * the returned rowid is the logID to pass to updateSyncStatus later.
     */
    @Override
    public long insertUsageStat(UsageStat question) {
        long _result;

        this.database.beginTransaction();
        try {

            _result = this.offlineLogInsertionAdapter.insertAndReturnId(question);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _result;
    }

    /**
     * Stores one answer option in its own transaction and returns its rowid.
     * getAnswerOptionsByQuestion finds the option through the optionKey it stored in
     * questionareId.
     */
    @Override
    public long insertAnswerOption(AnswerOption option) {
        long _result;

        this.database.beginTransaction();
        try {

            _result = this.answerInsertionAdapter.insertAndReturnId(option);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _result;
    }

    /**
     * Returns the open Cursor over all AppUsageStats rows instead of a list, so the caller reads
     * columns by name and is the one to close it.
     */
    @Override
    public Cursor queryUsageStats() {
        String _sql = "SELECT * FROM AppUsageStats";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 0);

        return this.database.query(_statement);
    }

    /**
     * Reads every QuestionnaireInfo row, unfiltered, into a Question: correctAnswer becomes index,
     * answerStatus becomes score and attemptCount becomes attempts. An empty table gives an empty
     * list, not null.
     */
    @Override
    public List<Question> getAllQuestions() {
        String _sql = "SELECT * FROM QuestionnaireInfo";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 0);

        Cursor _cursor = this.database.query(_statement);
        try {

            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
            // renamed column fails here, before any row is read, instead of yielding wrong values.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
            int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
            int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("correctAnswer");
            int _cursorIndexOfAnswerStatus = _cursor.getColumnIndexOrThrow("answerStatus");
            int _cursorIndexOfAttemptCount = _cursor.getColumnIndexOrThrow("attemptCount");
            int _cursorIndexOfImageLocalArray = _cursor.getColumnIndexOrThrow("imageLocalArray");
            // The list is sized from getCount, so it does not grow while the loop adds one
            // Question per row.
            List<Question> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Question _item;
                String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                String _tmpQuestionType;
                _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
                String _tmpQuestionText;
                _tmpQuestionText = _cursor.getString(_cursorIndexOfQuestion);
                int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfCorrectAnswer);
                int _tmpScore;
                _tmpScore = _cursor.getInt(_cursorIndexOfAnswerStatus);
                int _tmpAttempts;
                _tmpAttempts = _cursor.getInt(_cursorIndexOfAttemptCount);
                _item = new Question(_tmpId, _tmpQuestionType, _tmpQuestionText, _tmpIndex, _tmpScore, _tmpAttempts);
                // The constructor takes six values, so explanation is filled from imageLocalArray
                // through a setter after construction.
                _item.setExplanation(_cursor.getString(_cursorIndexOfImageLocalArray));

                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<QuestionImage> getImagesByQuestion(String questionId) {
        // Returns every image whose questionareId equals questionId, the value insertQuestionImage
        // took from imageName. There is no ORDER BY, so rows come in SQLite scan order and are not
        // sorted by sequenceNo. A null questionId matches no row and gives an empty list.
        String _sql = "SELECT  * FROM QuestionImageList WHERE questionareId =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 1);

        int _argIndex = 1;
        if (questionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, questionId);
        }

        Cursor _cursor = this.database.query(_statement);
        try {

            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfQuestionareId = _cursor.getColumnIndexOrThrow("questionareId");
            int _cursorIndexOfSequenceNo = _cursor.getColumnIndexOrThrow("sequenceNo");
            int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
            int _cursorIndexOfQuestionImageUrl = _cursor.getColumnIndexOrThrow("questionImgURL");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("questionLocalImagePath");
            List<QuestionImage> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                QuestionImage _item;
                int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);

                String _tmpQuestionareId;
                _tmpQuestionareId = _cursor.getString(_cursorIndexOfQuestionareId);

                int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequenceNo);

                String _tmpImageId;
                _tmpImageId = _cursor.getString(_cursorIndexOfImageId);


                String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfQuestionImageUrl);


                // Column values reach the constructor in table order: id, questionareId,
                // sequenceNo, imageId, questionImgURL. questionLocalImagePath is set afterwards
                // through setLocalPath.
                _item = new QuestionImage(_tmpId, _tmpQuestionareId, _tmpSequence, _tmpImageId, _tmpImageUrl);
                _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));

                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Selects the OfflineInformation rows whose isSync equals status as 1 or 0, and rebuilds each
     * UsageStat by reversing the offlineLogInsertionAdapter pairing. A null status binds NULL, and
     * isSync = NULL is never true in SQL. A null status therefore returns an empty list, even when
     * rows were stored with a null runningStatus.
     */
    @Override
    public List<UsageStat> getUsageStatsByRunning(Boolean status) {

        String _sql = "SELECT  * FROM OfflineInformation WHERE isSync =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 1);

        int _argIndex = 1;
        Integer _tmp;
        _tmp = status == null ? null : (status ? 1 : 0);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, (long) _tmp);
        }

        Cursor _cursor = this.database.query(_statement);
        try {

            int _cursorIndexOfLogID = _cursor.getColumnIndexOrThrow("logID");
            int _cursorIndexOfErrorMessage = _cursor.getColumnIndexOrThrow("errorMessage");
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("isSync");
            int _cursorIndexOfRequestedUrl = _cursor.getColumnIndexOrThrow("requestedUrl");
            int _cursorIndexOfMethod = _cursor.getColumnIndexOrThrow("method");
            int _cursorIndexOfRequestedJson = _cursor.getColumnIndexOrThrow("requestedJson");
            int _cursorIndexOfResponseJson = _cursor.getColumnIndexOrThrow("responseJson");
            int _cursorIndexOfHeaderJson = _cursor.getColumnIndexOrThrow("headerJson");
            int _cursorIndexOfOperationTime = _cursor.getColumnIndexOrThrow("operationTime");
            List<UsageStat> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                UsageStat _item;
                String _tmpAppName;
                _item = new UsageStat();
                // logID goes back into usageId, so each returned stat carries the key that
                // updateSyncStatus needs.
                _item.setUsageId(_cursor.getInt(_cursorIndexOfLogID));

                _tmpAppName = _cursor.getString(_cursorIndexOfErrorMessage);
                _item.setAppName(_tmpAppName);

                int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCode);
                _item.setCount(_tmpCount);

                Integer _tmp_2;
                // isNull is checked first so that a NULL isSync becomes a null runningStatus
                // rather than false; 1 gives true and 0 gives false. Only rows whose isSync equals
                // status pass the WHERE clause, so each runningStatus read here equals status.
                if (_cursor.isNull(_cursorIndexOfIsSync)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
                }

                Boolean _tmpRunningStatus;
                _tmpRunningStatus = _tmp_2 == null ? null : _tmp_2 != 0;
                _item.setRunningStatus(_tmpRunningStatus);

                String _tmpEndTime;
                _tmpEndTime = _cursor.getString(_cursorIndexOfRequestedUrl);
                _item.setEndTime(_tmpEndTime);

                String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfMethod);
                _item.setPackageName(_tmpPackageName);

                String _tmpAppIcon;
                _tmpAppIcon = _cursor.getString(_cursorIndexOfRequestedJson);
                _item.setAppIcon(_tmpAppIcon);

                String _tmpStartTime;
                _tmpStartTime = _cursor.getString(_cursorIndexOfResponseJson);
                _item.setStartTime(_tmpStartTime);

                String _tmpLogCreatedAt;
                _tmpLogCreatedAt = _cursor.getString(_cursorIndexOfHeaderJson);
                _item.setLogCreatedAt(_tmpLogCreatedAt);

                String _tmpWatchTime;
                _tmpWatchTime = _cursor.getString(_cursorIndexOfOperationTime);
                _item.setWatchTime(_tmpWatchTime);

                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every answer option whose questionareId equals questionId, the column that
     * insertAnswerOption filled from optionKey. Rows come in SQLite scan order, with no ORDER BY,
     * and a null questionId gives an empty list.
     */
    @Override
    public List<AnswerOption> getAnswerOptionsByQuestion(String questionId) {

        String _sql = "SELECT  * FROM AnswersList WHERE questionareId =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 1);

        int _argIndex = 1;
        if (questionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, questionId);
        }

        Cursor _cursor = this.database.query(_statement);
        try {

            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfQuestionareId = _cursor.getColumnIndexOrThrow("questionareId");
            int _cursorIndexOfOption = _cursor.getColumnIndexOrThrow("option");
            int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("correctAnswer");
            int _cursorIndexOfOptionId = _cursor.getColumnIndexOrThrow("optionId");
            int _cursorIndexOfImageLocalPath = _cursor.getColumnIndexOrThrow("imageLocalPath");
            List<AnswerOption> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AnswerOption _item;
                int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfId);
                String _tmpOptionKey;
                _tmpOptionKey = _cursor.getString(_cursorIndexOfQuestionareId);
                String _tmpOptionText;
                _tmpOptionText = _cursor.getString(_cursorIndexOfOption);
                Integer _tmp;
                // A NULL correctAnswer stays null instead of becoming false. NULL gives null, 0
                // gives false, and 1 or any other nonzero value gives true.
                if (_cursor.isNull(_cursorIndexOfCorrectAnswer)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfCorrectAnswer);
                }
                Boolean _tmpCorrectAnswer;
                _tmpCorrectAnswer = _tmp == null ? null : _tmp != 0;
                int _tmpOptionId;
                _tmpOptionId = _cursor.getInt(_cursorIndexOfOptionId);

                // The five constructor values come in table order, and imageLocalPath is set
                // afterwards through setImagePath.
                _item = new AnswerOption(_tmpPosition, _tmpOptionKey, _tmpOptionText, _tmpCorrectAnswer, _tmpOptionId);
                _item.setImagePath(_cursor.getString(_cursorIndexOfImageLocalPath));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with this id as an AppUsageRecord, or null when no row matches.
     */
    @Override
    public AppUsageRecord getAppUsageRecordById(int id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AppUsageStats WHERE id = ?", 1);
        query.bindLong(1, id);

        AppUsageRecord record = null;
        Cursor cursor = this.database.query(query);
        try {
            // Get column indices
            int idIndex = cursor.getColumnIndexOrThrow("id");
            // The indices are resolved before moveToFirst, so an absent column throws even when no
            // row has this id.
            int childIdIndex = cursor.getColumnIndexOrThrow("childId");
            int appNameIndex = cursor.getColumnIndexOrThrow("appName");
            int appPackageIndex = cursor.getColumnIndexOrThrow("appPackage");
            int appStartTimeIndex = cursor.getColumnIndexOrThrow("appStartTime");
            int appEndTimeIndex = cursor.getColumnIndexOrThrow("appEndTime");
            int appRunningStatusIndex = cursor.getColumnIndexOrThrow("appRunningStatus");
            int appIconIndex = cursor.getColumnIndexOrThrow("appIcon");
            int logCreatedAtIndex = cursor.getColumnIndexOrThrow("logCreatedAt");
            int watchTimeIndex = cursor.getColumnIndexOrThrow("watchTime");

            // Only the first row is read. record stays null when the cursor is empty, so an
            // unknown id yields null rather than an empty record.
            if (cursor.moveToFirst()) {
                record = new AppUsageRecord();
                record.setId(cursor.getInt(idIndex));
                record.setChildId(cursor.getString(childIdIndex));
                record.setAppName(cursor.getString(appNameIndex));
                record.setAppPackage(cursor.getString(appPackageIndex));
                record.setAppStartTime(cursor.getString(appStartTimeIndex));
                record.setAppEndTime(cursor.getString(appEndTimeIndex));

                // Handle nullable Boolean
                Integer runningInt = cursor.isNull(appRunningStatusIndex) ? null : cursor.getInt(appRunningStatusIndex);
                record.setAppRunningStatus(runningInt == null ? null : runningInt != 0);

                record.setAppIcon(cursor.getString(appIconIndex));
                record.setLogCreatedAt(cursor.getString(logCreatedAtIndex));
                record.setWatchTime(cursor.getString(watchTimeIndex));
            }
        } finally {
            cursor.close();
            query.release();
        }

        return record;
    }

    /**
     * Returns the largest id in AppUsageStats, or 0 for an empty table. MAX(ID) over no rows is
     * NULL, ID = NULL matches nothing, moveToFirst fails and the else branch yields 0. With ids 3,
     * 8 and 5, the subquery gives 8 and the outer query returns 8. SQLite column names ignore
     * case, so ID and id name the same column.
     */
    @Override
    public int getLastUsageStatId() {
        String _sql = "SELECT id FROM AppUsageStats WHERE ID = (SELECT MAX(ID)  FROM AppUsageStats )";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 0);

        Cursor _cursor = this.database.query(_statement);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is the single id the query selects.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * COUNT(*) always yields exactly one row, which holds 0 for an empty table, so moveToFirst
     * succeeds and the else branch only guards a cursor with no row.
     */
    @Override
    public int countUsageStats() {
        String _sql = "SELECT COUNT(*) FROM AppUsageStats";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 0);

        Cursor _cursor = this.database.query(_statement);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the question's attemptCount, or 0 when no row has this id or questionId is null. A
     * result of 0 therefore cannot tell an unattempted question from an absent one.
     */
    @Override
    public int getAttemptCount(String questionId) {

        String _sql = "SELECT attemptCount FROM QuestionnaireInfo WHERE id =?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 1);

        int _argIndex = 1;
        if (questionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, questionId);
        }

        Cursor _cursor = this.database.query(_statement);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts QuestionnaireInfo rows. Because COUNT(*) returns one row, an empty table gives 0
     * through the query itself.
     */
    @Override
    public int countQuestions() {
        String _sql = "SELECT COUNT(*) FROM QuestionnaireInfo";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 0);

        Cursor _cursor = this.database.query(_statement);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Question> getUnattemptedQuestions() {
        // The quoted '0' is compared with attemptCount. If the column has numeric affinity, SQLite
        // converts it to the number 0. Rows whose attemptCount is NULL fail the comparison and are
        // left out here and in getAttemptedQuestions. There is no ORDER BY, so rows come back in
        // whatever order SQLite scans them.
        String _sql = "SELECT * FROM QuestionnaireInfo WHERE attemptCount ='0'";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 0);

        Cursor _cursor = this.database.query(_statement);
        try {

            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
            int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
            int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("correctAnswer");
            int _cursorIndexOfAnswerStatus = _cursor.getColumnIndexOrThrow("answerStatus");
            int _cursorIndexOfAttemptCount = _cursor.getColumnIndexOrThrow("attemptCount");
            int _cursorIndexOfImageLocalArray = _cursor.getColumnIndexOrThrow("imageLocalArray");
            List<Question> _result = new ArrayList(_cursor.getCount());

            // Each row maps to a Question exactly as in getAllQuestions. The three question
            // readers differ only in their WHERE clause.
            while (_cursor.moveToNext()) {
                Question _item;
                String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                String _tmpQuestionType;
                _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
                String _tmpQuestionText;
                _tmpQuestionText = _cursor.getString(_cursorIndexOfQuestion);
                int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfCorrectAnswer);
                int _tmpScore;
                _tmpScore = _cursor.getInt(_cursorIndexOfAnswerStatus);
                int _tmpAttempts;
                _tmpAttempts = _cursor.getInt(_cursorIndexOfAttemptCount);
                _item = new Question(_tmpId, _tmpQuestionType, _tmpQuestionText, _tmpIndex, _tmpScore, _tmpAttempts);
                _item.setExplanation(_cursor.getString(_cursorIndexOfImageLocalArray));

                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Question> getAttemptedQuestions() {
        // Selects rows with attemptCount above zero, the complement of getUnattemptedQuestions apart
        // from NULLs. For attempt counts 0, 1 and 3, this returns the rows with 1 and 3, and
        // getUnattemptedQuestions returns the row with 0.
        String _sql = "SELECT * FROM QuestionnaireInfo WHERE attemptCount >'0'";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (int) 0);

        Cursor _cursor = this.database.query(_statement);
        try {

            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
            int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
            int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("correctAnswer");
            int _cursorIndexOfAnswerStatus = _cursor.getColumnIndexOrThrow("answerStatus");
            int _cursorIndexOfAttemptCount = _cursor.getColumnIndexOrThrow("attemptCount");
            int _cursorIndexOfImageLocalArray = _cursor.getColumnIndexOrThrow("imageLocalArray");
            List<Question> _result = new ArrayList(_cursor.getCount());

            // This uses the same row-to-Question mapping as getAllQuestions and
            // getUnattemptedQuestions. Calling updateAttemptCount with a count above 0 is what
            // moves a row into this list.
            while (_cursor.moveToNext()) {
                Question _item;
                String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                String _tmpQuestionType;
                _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
                String _tmpQuestionText;
                _tmpQuestionText = _cursor.getString(_cursorIndexOfQuestion);
                int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfCorrectAnswer);
                int _tmpScore;
                _tmpScore = _cursor.getInt(_cursorIndexOfAnswerStatus);
                int _tmpAttempts;
                _tmpAttempts = _cursor.getInt(_cursorIndexOfAttemptCount);
                _item = new Question(_tmpId, _tmpQuestionType, _tmpQuestionText, _tmpIndex, _tmpScore, _tmpAttempts);
                _item.setExplanation(_cursor.getString(_cursorIndexOfImageLocalArray));

                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
