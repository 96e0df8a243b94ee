/*
 * Stores and reads per-contact call-screen preferences (theme id, flash settings and three
 * voice-speaker switches) in ContactSpecificPrefTable through Room. Writes run inside a database
 * transaction that commits only if the statement finishes without throwing. getAll returns
 * LiveData whose query reruns whenever Room's invalidation tracker reports a change to the table.
 * getByContactId runs once and returns a plain list. Both readers map cursor rows to
 * ContactSpecificPref objects the same way. The prepared statements are built once in the
 * constructor and shared by every call on this instance.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ContactSpecificPrefDaoImpl implements ContactSpecificPrefDao {
  private final RoomDatabase database;

  /**
   * Builds and binds the INSERT OR REPLACE for ContactSpecificPref entities, used by both insert
   * and insertAll.
   */
  private final EntityInsertionAdapter<ContactSpecificPref> insertionAdapter;

  /**
   * UPDATE that rewrites all six preference columns of the rows whose contact_id matches.
   * Parameters 1 to 6 are the new values in column order and parameter 7 is the contact id.
   */
  private final SharedSQLiteStatement updateStatement;

  /**
   * Shared DELETE keyed by contact_id. Each use acquires it and releases it afterwards.
   */
  private final SharedSQLiteStatement deleteByContactStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public ContactSpecificPrefDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ContactSpecificPref>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a primaryKey of 0 into NULL, so an entity that was never stored is
        // written without an explicit key. With a non-zero key, OR REPLACE overwrites the row that
        // already holds that key.
        return "INSERT OR REPLACE INTO `ContactSpecificPrefTable` (`primary_key`,`contact_id`,`theme_id`,`flash_switch`,`flash_char_sequence`,`number_voice_speaker_switch`,`last_four_digits_number_voice_speaker_switch`,`region_voice_speaker_switch`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactSpecificPref entity) {
        // Binding indexes follow the column order of the INSERT above. Reordering either the
        // columns or these calls would put values into the wrong columns.
        statement.bindLong(1, entity.primaryKey);
        statement.bindLong(2, entity.contactId);
        // themeId and flashCharSequence are the only nullable fields. They are bound as SQL NULL
        // so a null can be stored and later read back as null.
        if (entity.themeId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.themeId);
        }
        statement.bindLong(4, entity.flashSwitch);
        if (entity.flashCharSequence == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.flashCharSequence);
        }
        statement.bindLong(6, entity.numberVoiceSpeakerSwitch);
        statement.bindLong(7, entity.lastFourDigitsNumberVoiceSpeakerSwitch);
        statement.bindLong(8, entity.regionVoiceSpeakerSwitch);
      }
    };
    this.updateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ContactSpecificPrefTable SET theme_id = ?, flash_switch = ?, flash_char_sequence = ?, number_voice_speaker_switch = ?, last_four_digits_number_voice_speaker_switch = ?, region_voice_speaker_switch = ? WHERE contact_id = ?";
        return _query;
      }
    };
    this.deleteByContactStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactSpecificPrefTable WHERE contact_id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactSpecificPrefTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ContactSpecificPref> contactPrefList) {
    // Room check that this blocking call is not made from inside a suspending transaction. It runs
    // before beginTransaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list is written in one transaction. If any row throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the earlier rows too. An empty list commits an
      // empty transaction.
      insertionAdapter.insert(contactPrefList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<ContactSpecificPref>> getAll() {
    // The query object is acquired once and kept for the life of the LiveData, because the
    // Callable below reruns on every table invalidation. It is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ContactSpecificPrefTable", 0);
    // The table name array decides which writes retrigger the query. Any insert or delete through
    // this DAO on ContactSpecificPrefTable causes a fresh list to be emitted. The false argument
    // means the query is not run in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"ContactSpecificPrefTable"}, false, new Callable<List<ContactSpecificPref>>() {
      @Override
      public List<ContactSpecificPref> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are resolved by name once per query rather than per row.
          // getColumnIndexOrThrow fails fast if the table schema lacks a column.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfFlashSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_switch");
          final int _cursorIndexOfFlashCharSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_char_sequence");
          final int _cursorIndexOfNumberVoiceSpeakerSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "number_voice_speaker_switch");
          final int _cursorIndexOfLastFourDigitsNumberVoiceSpeakerSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "last_four_digits_number_voice_speaker_switch");
          final int _cursorIndexOfRegionVoiceSpeakerSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "region_voice_speaker_switch");
          // The list is pre-sized to the row count. An empty table yields an empty list, not null.
          final List<ContactSpecificPref> _result = new ArrayList<ContactSpecificPref>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactSpecificPref _item;
            _item = new ContactSpecificPref();
            final int _tmpPrimaryKey;
            // primaryKey is read as an int even though SQLite stores it as a 64-bit integer,
            // matching the int field it fills.
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            _item.primaryKey = _tmpPrimaryKey;
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.contactId = _tmpContactId;
            final String _tmpThemeId;
            // Nullable text columns are checked with isNull first, so a stored NULL becomes a Java
            // null rather than whatever getString would return.
            if (_cursor.isNull(_cursorIndexOfThemeId)) {
              _tmpThemeId = null;
            } else {
              _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            }
            _item.themeId = _tmpThemeId;
            final int _tmpFlashSwitch;
            _tmpFlashSwitch = _cursor.getInt(_cursorIndexOfFlashSwitch);
            _item.flashSwitch = _tmpFlashSwitch;
            final String _tmpFlashCharSequence;
            if (_cursor.isNull(_cursorIndexOfFlashCharSequence)) {
              _tmpFlashCharSequence = null;
            } else {
              _tmpFlashCharSequence = _cursor.getString(_cursorIndexOfFlashCharSequence);
            }
            _item.flashCharSequence = _tmpFlashCharSequence;
            final int _tmpNumberVoiceSpeakerSwitch;
            _tmpNumberVoiceSpeakerSwitch = _cursor.getInt(_cursorIndexOfNumberVoiceSpeakerSwitch);
            _item.numberVoiceSpeakerSwitch = _tmpNumberVoiceSpeakerSwitch;
            final int _tmpLastFourDigitsNumberVoiceSpeakerSwitch;
            _tmpLastFourDigitsNumberVoiceSpeakerSwitch = _cursor.getInt(_cursorIndexOfLastFourDigitsNumberVoiceSpeakerSwitch);
            _item.lastFourDigitsNumberVoiceSpeakerSwitch = _tmpLastFourDigitsNumberVoiceSpeakerSwitch;
            final int _tmpRegionVoiceSpeakerSwitch;
            _tmpRegionVoiceSpeakerSwitch = _cursor.getInt(_cursorIndexOfRegionVoiceSpeakerSwitch);
            _item.regionVoiceSpeakerSwitch = _tmpRegionVoiceSpeakerSwitch;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on each run, but the statement is kept for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query back to Room's pool only when the Callable itself is
        // garbage-collected, since any earlier release would break later reruns.
        _statement.release();
      }
    });
  }

  @Override
  public List<ContactSpecificPref> getByContactId(final long contactId) {
    // LIKE compares the text forms of both sides. A bound number such as 42 contains no % or _
    // wildcards, so this matches rows whose contact_id reads exactly "42".
    final String _sql = "SELECT * FROM ContactSpecificPrefTable WHERE contact_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    database.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread and returns a new list. Unlike getAll, it is not
    // observed for later changes.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
      final int _cursorIndexOfFlashSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_switch");
      final int _cursorIndexOfFlashCharSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_char_sequence");
      final int _cursorIndexOfNumberVoiceSpeakerSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "number_voice_speaker_switch");
      final int _cursorIndexOfLastFourDigitsNumberVoiceSpeakerSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "last_four_digits_number_voice_speaker_switch");
      final int _cursorIndexOfRegionVoiceSpeakerSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "region_voice_speaker_switch");
      final List<ContactSpecificPref> _result = new ArrayList<ContactSpecificPref>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactSpecificPref _item;
        _item = new ContactSpecificPref();
        final int _tmpPrimaryKey;
        _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
        _item.primaryKey = _tmpPrimaryKey;
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.contactId = _tmpContactId;
        final String _tmpThemeId;
        if (_cursor.isNull(_cursorIndexOfThemeId)) {
          _tmpThemeId = null;
        } else {
          _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        }
        _item.themeId = _tmpThemeId;
        final int _tmpFlashSwitch;
        _tmpFlashSwitch = _cursor.getInt(_cursorIndexOfFlashSwitch);
        _item.flashSwitch = _tmpFlashSwitch;
        final String _tmpFlashCharSequence;
        if (_cursor.isNull(_cursorIndexOfFlashCharSequence)) {
          _tmpFlashCharSequence = null;
        } else {
          _tmpFlashCharSequence = _cursor.getString(_cursorIndexOfFlashCharSequence);
        }
        _item.flashCharSequence = _tmpFlashCharSequence;
        final int _tmpNumberVoiceSpeakerSwitch;
        _tmpNumberVoiceSpeakerSwitch = _cursor.getInt(_cursorIndexOfNumberVoiceSpeakerSwitch);
        _item.numberVoiceSpeakerSwitch = _tmpNumberVoiceSpeakerSwitch;
        final int _tmpLastFourDigitsNumberVoiceSpeakerSwitch;
        _tmpLastFourDigitsNumberVoiceSpeakerSwitch = _cursor.getInt(_cursorIndexOfLastFourDigitsNumberVoiceSpeakerSwitch);
        _item.lastFourDigitsNumberVoiceSpeakerSwitch = _tmpLastFourDigitsNumberVoiceSpeakerSwitch;
        final int _tmpRegionVoiceSpeakerSwitch;
        _tmpRegionVoiceSpeakerSwitch = _cursor.getInt(_cursorIndexOfRegionVoiceSpeakerSwitch);
        _item.regionVoiceSpeakerSwitch = _tmpRegionVoiceSpeakerSwitch;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike in getAll, the statement is used once, so it is released together with the cursor
      // in the same finally block.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByContactId(final long contactId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByContactStatement.acquire();
    int _argIndex = 1;
    // The contact id is bound before beginTransaction. Only the execution itself is inside the
    // transaction.
    _stmt.bindLong(_argIndex, contactId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Releasing the shared statement in finally makes it available to the next caller even when
      // the delete throws.
      deleteByContactStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Removes every row. No row count is returned to the caller.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void insert(final ContactSpecificPref pref) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Single-entity version of insertAll with the same OR REPLACE and nullif rules for the key.
      insertionAdapter.insert(pref);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public static List<Class<?>> getConverters() {
    // The DAO uses no Room type converters, so an empty list is returned.
    return Collections.emptyList();
  }
}
