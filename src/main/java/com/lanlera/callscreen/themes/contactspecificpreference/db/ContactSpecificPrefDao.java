/*
 * Data-access contract for stored contact preferences: a live list of all rows, lookups and
 * deletions by contact id, and single or bulk inserts.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

import androidx.lifecycle.LiveData;

import java.util.List;

interface ContactSpecificPrefDao {
    LiveData<List<ContactSpecificPref>> getAll();

    List<ContactSpecificPref> getByContactId(long contactId);

    void insert(ContactSpecificPref stat);

    void insertAll(List<ContactSpecificPref> stats);

    void deleteByContactId(long contactId);

    void deleteAll();
}
