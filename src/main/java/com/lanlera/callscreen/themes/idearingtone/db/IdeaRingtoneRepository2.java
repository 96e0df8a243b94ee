/*
 * Gives app code one shared entry point to stored IdeaRingtone rows: a single LiveData list
 * created in the constructor, and a replace-everything write that runs on a background thread. The
 * write deletes all rows and then inserts the new list inside one database transaction, so a
 * failure in the insert also undoes the delete.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.lanlera.callscreen.themes.idearingtone.IdeaRingtone;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IdeaRingtoneRepository2 {
  private static IdeaRingtoneRepository2 instance;

  /**
   * The executor has a single thread, so replacements run one at a time in the order they were
   * submitted.
   */
  public static final Executor executor = Executors.newSingleThreadExecutor();
  private final Context appContext;
  private final IdeaRingtoneDatabase database;
  private final LiveData<List<IdeaRingtone>> ringtones;

  private IdeaRingtoneRepository2(final Context context) {
    this.appContext = context.getApplicationContext();
    this.database = IdeaRingtoneDatabase.getInstance(context);
    ringtones = database.ringtoneDao().getAllRingtones();
  }

  public static IdeaRingtoneRepository2 getInstance(final Context context) {
    // The first caller's context builds the instance; later contexts are ignored.
    synchronized (IdeaRingtoneRepository2.class) {
      if (instance == null) {
        instance = new IdeaRingtoneRepository2(context);
      }
      return instance;
    }
  }

  private void replaceAll(List ringtones) {
    database.ringtoneDao().deleteAll();
    database.ringtoneDao().insertAll(ringtones);
  }

  private void replaceAllInTransaction(List themes) {
    database.runInTransaction(() -> replaceAll(themes));
  }

  public LiveData<List<IdeaRingtone>> getRingtones() {
    return ringtones;
  }

  // Replaces all stored ringtones on the background executor.
  public void insertRingtones(List<IdeaRingtone> themes) {
    executor.execute(() -> replaceAllInTransaction(themes));
  }
}
