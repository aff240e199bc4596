package com.norriro.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.norriro.db.dao.AppDao;

/**
 * The app's database (questions, answer options, question images, app usage, offline log). Room
 * finds its implementation in AppDatabase_Impl, which creates the tables.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    public abstract AppDao getTrackingDao();

    /** One instance per process. Queries may run on the main thread (answers are recorded there). */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "norriro.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
