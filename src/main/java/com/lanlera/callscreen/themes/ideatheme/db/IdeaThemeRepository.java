/*
 * Exposes stored themes to the app as one LiveData list, created once in the constructor and
 * shared by every caller, and replaces the whole stored set on a background thread. A write
 * deletes every row and then inserts the new list inside one database transaction, so a failing
 * insert also restores the deleted rows.
 */
package com.lanlera.callscreen.themes.ideatheme.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IdeaThemeRepository {
  private static IdeaThemeRepository instance;

  /**
   * The executor has a single thread, so replacements never overlap and run in the order given.
   */
  public static final Executor executor = Executors.newSingleThreadExecutor();

  private final Context appContext;
  private final IdeaThemeDatabase database;
  private final LiveData<List<IdeaTheme>> themes;

  private IdeaThemeRepository(final Context context) {
    this.appContext = context.getApplicationContext();
    this.database = IdeaThemeDatabase.getInstance(context);
    themes = database.getIdeaThemeDao().loadAll();
  }

  public static IdeaThemeRepository getInstance(final Context context) {
    // The first caller's context builds the instance; later contexts are ignored.
    synchronized (IdeaThemeRepository.class) {
      if (instance == null) {
        instance = new IdeaThemeRepository(context);
      }
      return instance;
    }
  }

  private void replaceAll(List themes) {
    database.getIdeaThemeDao().deleteAll();
    database.getIdeaThemeDao().insertAll(themes);
  }

  private void replaceAllInTransaction(List themes) {
    database.runInTransaction(() -> replaceAll(themes));
  }

  public LiveData<List<IdeaTheme>> getThemes() {
    return themes;
  }

  // Replaces all stored themes on the background executor.
  public void insertThemes(List<IdeaTheme> themes) {
    executor.execute(() -> replaceAllInTransaction(themes));
  }
}
