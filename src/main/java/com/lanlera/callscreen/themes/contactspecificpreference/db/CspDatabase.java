/*
 * A Room database that holds the contact preference table, exposed as one lazily built,
 * process-wide instance together with its DAO.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class CspDatabase extends RoomDatabase {
    public abstract ContactSpecificPrefDao contactSpecificPrefDao();

    private static volatile CspDatabase instance;

    public static CspDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CspDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static CspDatabase buildDatabase(Context context) {
        // When the schema version changes and no migration applies, Room drops and recreates the
        // tables, so the stored prefs are lost.
        return Room.databaseBuilder(context, CspDatabase.class, "contact-specific-theme.db")
                .fallbackToDestructiveMigration()
                .build();
    }
}
