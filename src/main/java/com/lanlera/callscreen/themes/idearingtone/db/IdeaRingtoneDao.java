/*
 * Declares a LiveData read of IdeaRingtone lists, a list insert and an argument-free delete for
 * the ringtone database.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import androidx.lifecycle.LiveData;

import com.lanlera.callscreen.themes.idearingtone.IdeaRingtone;

import java.util.List;

interface IdeaRingtoneDao {

    LiveData<List<IdeaRingtone>> getAllRingtones();

    void insertAll(List<IdeaRingtone> ideaRingtoneList);

    void deleteAll();
}
