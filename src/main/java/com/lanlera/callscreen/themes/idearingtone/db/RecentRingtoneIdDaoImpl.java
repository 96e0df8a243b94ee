/*
 * Stores and reads ContactRecent rows in RecentRingtoneIdTable; each row is a key plus a nullable
 * recentRingtoneId string. Inserts use one reusable insert adapter and deletes use one shared
 * compiled statement, each inside its own transaction. loadAll returns LiveData that queries the
 * whole table again whenever the invalidation tracker sees that table change.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import recent.ContactRecent;

public final class RecentRingtoneIdDaoImpl implements IdeaRingtoneDao2 {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ContactRecent> insertAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public RecentRingtoneIdDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<ContactRecent>(database) {
      @Override
      public String createQuery() {
        // nullif binds a primaryKey of 0 as NULL, so 0 goes in as NULL and 3 goes in as 3; OR
        // REPLACE lets a row with a matching key overwrite the stored one.
        return "INSERT OR REPLACE INTO `RecentRingtoneIdTable` (`primary_key`,`recentRingtoneId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContactRecent entity) {
        statement.bindLong(1, entity.primaryKey);
        // A null id is bound as SQL NULL, which loadAll reads back as null.
        if (entity.recentRingtoneId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.recentRingtoneId);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecentRingtoneIdTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ContactRecent> ringtones) {
    // Throws when called within a suspending transaction; all rows of the list commit together, or
    // none do if any insert throws.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      insertAdapter.insert(ringtones);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<ContactRecent>> loadAll() {
    final String _sql = "SELECT * FROM RecentRingtoneIdTable";
    // The query has no bind arguments, so the statement gets zero slots; every recompute of the
    // LiveData reuses this one statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return this.database.getInvalidationTracker().createLiveData(new String[]{"RecentRingtoneIdTable"}, false, new Callable<List<ContactRecent>>() {
      @Override
      public List<ContactRecent> call() {
        // The finally block closes the cursor even when a column lookup throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
          final int _cursorIndexOfRecentRingtoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentRingtoneId");
          // An empty table gives an empty list, never null.
          final List<ContactRecent> _result = new ArrayList<ContactRecent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactRecent _item;
            _item = new ContactRecent();
            _item.primaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            if (_cursor.isNull(_cursorIndexOfRecentRingtoneId)) {
              _item.recentRingtoneId = null;
            } else {
              _item.recentRingtoneId = _cursor.getString(_cursorIndexOfRecentRingtoneId);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because every recompute reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Borrowed before the transaction and returned in finally, so a failing delete still gives the
    // statement back for reuse.
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
