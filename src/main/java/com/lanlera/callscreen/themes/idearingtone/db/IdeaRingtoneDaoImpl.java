/*
 * Reads and writes IdeaRingtone rows in IdeaRingtoneTable through Room. Writes go through one
 * reusable insert adapter and one shared compiled DELETE, and each runs in its own transaction.
 * Reads return LiveData whose query runs again whenever the invalidation tracker reports a change
 * to that table. Each write method first asserts that it is not running inside a suspending
 * transaction.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lanlera.callscreen.themes.idearingtone.IdeaRingtone;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class IdeaRingtoneDaoImpl implements IdeaRingtoneDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<IdeaRingtone> insertAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public IdeaRingtoneDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<IdeaRingtone>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL whenever primaryKey is 0, so 0 goes in as NULL and 7 goes in as
        // 7; with OR REPLACE, a row whose key matches an existing one overwrites it.
        return "INSERT OR REPLACE INTO `IdeaRingtoneTable` (`primary_key`,`c`,`t`,`d`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final IdeaRingtone entity) {
        // Parameter positions follow the column list above: 1 is the key, 2 is c, 3 is t and 4 is
        // d.
        statement.bindLong(1, entity.primaryKey);
        // Null strings must be bound with bindNull; non-null ones go in as text.
        if (entity.c == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.c);
        }
        if (entity.t == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.t);
        }
        statement.bindLong(4, entity.d);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IdeaRingtoneTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<IdeaRingtone> list) {
    // Throws if called inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    // The whole list goes in under one transaction: if any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of this call. An empty list commits a
    // transaction that changes nothing.
    this.database.beginTransaction();
    try {
      insertAdapter.insert(list);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<IdeaRingtone>> getAllRingtones() {
    final String _sql = "SELECT * FROM IdeaRingtoneTable";
    // The query takes no arguments, so the statement gets zero bind slots, and every run of the
    // callable below reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name ties this LiveData to changes in IdeaRingtoneTable; false means the query
    // runs outside a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"IdeaRingtoneTable"}, false, new Callable<List<IdeaRingtone>>() {
      @Override
      public List<IdeaRingtone> call() {
        // Runs on each recompute; the finally block closes the cursor even when a column lookup
        // throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if the table lacks a column, so a mismatched schema fails
          // instead of reading the wrong data.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<IdeaRingtone> _result = new ArrayList<IdeaRingtone>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final IdeaRingtone _item;
            _item = new IdeaRingtone();
            _item.primaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            // Nullable text columns are checked with isNull, so a stored NULL comes back as null.
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _item.c = null;
            } else {
              _item.c = _cursor.getString(_cursorIndexOfUri);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.t = null;
            } else {
              _item.t = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.d = _cursor.getInt(_cursorIndexOfType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every recompute shares this statement, so it returns to the pool only when the callable
        // itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The compiled DELETE is borrowed before the transaction and handed back in finally after the
    // transaction ends, so the next deleteAll can reuse it even after a failure.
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
    // No type converters are needed, since every bound value is a long or a String.
    return Collections.emptyList();
  }
}
