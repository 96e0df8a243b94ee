/*
 * Opens one shared Room database file for themes and builds it lazily on the first request.
 */
package com.lanlera.callscreen.themes.ideatheme.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class IdeaThemeDatabase extends RoomDatabase {
  public static String databaseName = "theme_index.db";
  private static volatile IdeaThemeDatabase instance;

  private static IdeaThemeDatabase create(final Context context) {
    // With no migrations given, a version change drops and recreates the tables, and the stored
    // themes are lost.
    return (IdeaThemeDatabase) Room.databaseBuilder(
          context,
          IdeaThemeDatabase.class,
              databaseName)
                .fallbackToDestructiveMigration()
                .build();
  }

  public static IdeaThemeDatabase getInstance(final Context context) {
    // Double-checked with a volatile field, so only the first call builds the database and later
    // calls skip the lock.
    if (instance == null) {
      synchronized (IdeaThemeDatabase.class) {
        if (instance == null) {
          instance = create(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public abstract IdeaThemeDao getIdeaThemeDao();
}
