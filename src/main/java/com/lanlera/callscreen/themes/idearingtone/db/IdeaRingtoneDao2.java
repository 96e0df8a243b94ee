/*
 * Declares the insert-all, LiveData load-all and delete-all operations on ContactRecent rows that
 * RecentRingtoneIdDaoImpl carries out.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import androidx.lifecycle.LiveData;

import java.util.List;

import recent.ContactRecent;

interface IdeaRingtoneDao2 {
  void insertAll(List<ContactRecent> ringtones);

  public LiveData<List<ContactRecent>> loadAll();

  void deleteAll();
}
