/*
 * Gives Room the open helper, the invalidation tracker and the DAO for this database. Room calls
 * createOpenHelper and createInvalidationTracker while it initializes; the helper's onOpen then
 * stores the database and starts the tracker. TABLES is shared by the tracker and clearAllTables,
 * and getTrackingDao builds its single DAO lazily.
 */
package com.norriro.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norriro.db.dao.AppDao;
import com.norriro.db.dao.NorriRoDaoImpl;

import java.util.HashMap;

/**
 * Hand-written counterpart of the class Room's annotation processor would generate: it opens the
 * SQLite file, creates the tables the DAO's SQL uses, and hands out the DAO. Answer options and
 * question images are numbered per question, so their key includes the question id.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Schema version given to the helper callback: onCreate runs only when the file is new, and
     * onUpgrade only when the stored version is lower.
     */
    private static final int VERSION = 1;
    /**
     * Must name the same tables as CREATE; a table left out here is neither watched for changes
     * nor emptied by clearAllTables.
     */
    private static final String[] TABLES = {"AppUsageStats", "QuestionnaireInfo", "QuestionImageList", "AnswersList", "OfflineInformation"};
    /**
     * Run in this order by onCreate; IF NOT EXISTS makes a repeated run harmless.
     */
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `AppUsageStats` (`id` INTEGER PRIMARY KEY NOT NULL, `childId` TEXT, `appName` TEXT, `appPackage` TEXT, `appStartTime` TEXT, `appEndTime` TEXT, `appRunningStatus` INTEGER, `appIcon` TEXT, `logCreatedAt` TEXT, `watchTime` TEXT)",
            "CREATE TABLE IF NOT EXISTS `QuestionnaireInfo` (`id` TEXT PRIMARY KEY NOT NULL, `questionType` TEXT, `question` TEXT, `correctAnswer` INTEGER NOT NULL, `answerStatus` INTEGER NOT NULL, `attemptCount` INTEGER NOT NULL, `imageLocalArray` TEXT)",
            "CREATE TABLE IF NOT EXISTS `QuestionImageList` (`id` INTEGER NOT NULL, `questionareId` TEXT NOT NULL, `sequenceNo` INTEGER NOT NULL, `imageId` TEXT, `questionImgURL` TEXT, `questionLocalImagePath` TEXT, PRIMARY KEY(`questionareId`, `id`))",
            "CREATE TABLE IF NOT EXISTS `AnswersList` (`id` INTEGER NOT NULL, `questionareId` TEXT NOT NULL, `option` TEXT, `correctAnswer` INTEGER, `optionId` INTEGER NOT NULL, `imageLocalPath` TEXT, PRIMARY KEY(`questionareId`, `id`))",
            "CREATE TABLE IF NOT EXISTS `OfflineInformation` (`logID` INTEGER PRIMARY KEY, `errorMessage` TEXT, `code` INTEGER NOT NULL, `isSync` INTEGER, `requestedUrl` TEXT, `method` TEXT, `requestedJson` TEXT, `responseJson` TEXT, `headerJson` TEXT, `operationTime` TEXT)"};

    private AppDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(VERSION) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                for (String sql : CREATE) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // mDatabase is assigned first because the tracker reads the open database while it
                // starts.
                internalInitInvalidationTracker(db);
            }
        };
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Opening the writable database first creates the file and tables if they are missing.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        // All deletes share one transaction; endTransaction in finally rolls back every delete if
        // any one fails.
        try {
            for (String table : TABLES) db.execSQL("DELETE FROM `" + table + "`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public synchronized AppDao getTrackingDao() {
        // The method is synchronized, so concurrent first calls share one DAO.
        if (dao == null) dao = new NorriRoDaoImpl(this);
        return dao;
    }
}
