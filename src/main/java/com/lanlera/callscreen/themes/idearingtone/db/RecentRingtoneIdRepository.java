/*
 * Keeps one process-wide handle to stored ContactRecent rows. The constructor builds a LiveData
 * list once, and every caller shares it. A write swaps the whole table on a background thread: it
 * deletes all rows and inserts the given list inside one transaction, so a failed insert also
 * undoes the delete.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import recent.ContactRecent;

public class RecentRingtoneIdRepository {
  private static RecentRingtoneIdRepository instance;

  /**
   * The executor has one thread, so swaps never overlap and finish in the order they were
   * submitted.
   */
  public static final Executor executor = Executors.newSingleThreadExecutor();

  private final Context appContext;
  private final RecentRingtoneIdDatabase database;
  private final LiveData<List<ContactRecent>> recentIds;

  private RecentRingtoneIdRepository(final Context context) {
    this.appContext = context.getApplicationContext();
    this.database = RecentRingtoneIdDatabase.getInstance(context);
    recentIds = database.recentRingtoneIdDao().loadAll();
  }

  public static RecentRingtoneIdRepository getInstance(final Context context) {
    synchronized (RecentRingtoneIdRepository.class) {
      if (instance == null) {
        instance = new RecentRingtoneIdRepository(context);
      }
      return instance;
    }
  }

  private void replaceAll(List ringtones) {
    database.recentRingtoneIdDao().deleteAll();
    database.recentRingtoneIdDao().insertAll(ringtones);
  }

  private void replaceAllInTransaction(List themes) {
    // The DAO's own transactions nest inside this one.
    database.runInTransaction(() -> replaceAll(themes));
  }

  public LiveData<List<ContactRecent>> getRecentIds() {
    return recentIds;
  }

  // Replaces all stored ids on the background executor.
  public void insertRecentIds(List<ContactRecent> themes) {
    executor.execute(() -> replaceAllInTransaction(themes));
  }
}
