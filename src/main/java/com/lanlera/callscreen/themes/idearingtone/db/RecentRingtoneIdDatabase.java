/*
 * Gives the process one Room database, in the file named by databaseName, whose DAO is
 * IdeaRingtoneDao2. getInstance uses the same lazy, double-checked creation, locking on this
 * class, and keeps a separate file and instance from IdeaRingtoneDatabase.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class RecentRingtoneIdDatabase extends RoomDatabase {

    private static volatile RecentRingtoneIdDatabase INSTANCE;
    /**
     * Read only when the database is first built, so changing it after the first getInstance call
     * has no effect.
     */
    public static String databaseName = "recent_ringtones.db";

    private static RecentRingtoneIdDatabase buildDatabase(final Context context) {
        return Room.databaseBuilder(context, RecentRingtoneIdDatabase.class, databaseName)
                .fallbackToDestructiveMigration()
                .build();
    }

    public static RecentRingtoneIdDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (RecentRingtoneIdDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is passed so the long-lived singleton keeps no
                    // reference to a shorter-lived caller context.
                    INSTANCE = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public abstract IdeaRingtoneDao2 recentRingtoneIdDao();
}
