/*
 * Gives the process one Room database of IdeaRingtone rows, stored in the file named by
 * databaseName, and exposes its DAO. getInstance builds it on the first call under a class-wide
 * lock and checks INSTANCE again inside the lock, so only one thread builds it; volatile makes the
 * built object visible to every thread.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class IdeaRingtoneDatabase extends RoomDatabase {

    private static volatile IdeaRingtoneDatabase INSTANCE;
    public static String databaseName = "ringtonex.db";

    /**
     * With fallbackToDestructiveMigration, a version change that has no migration wipes the stored
     * rows instead of failing to open.
     */
    private static IdeaRingtoneDatabase buildDatabase(final Context context) {
        return Room.databaseBuilder(context, IdeaRingtoneDatabase.class, databaseName)
                .fallbackToDestructiveMigration()
                .build();
    }

    public static IdeaRingtoneDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (IdeaRingtoneDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public abstract IdeaRingtoneDao ringtoneDao();
}
