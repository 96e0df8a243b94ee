/*
 * Maps IdeaTheme objects to rows of IdeaThemeTable and back. Writes use one insert adapter and one
 * shared compiled DELETE, each in its own transaction, so a call either applies fully or rolls
 * back. loadAll hands out LiveData whose query runs again each time the invalidation tracker
 * reports a change to IdeaThemeTable. IdeaThemeRepository calls deleteAll and then insertAll
 * inside its own outer transaction.
 */
package com.lanlera.callscreen.themes.ideatheme.db;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class IdeaThemeDaoImpl implements IdeaThemeDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<IdeaTheme> insertAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public IdeaThemeDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<IdeaTheme>(database) {
      @Override
      public String createQuery() {
        // primary_key is AUTOINCREMENT in this database, so when nullif turns a default primaryKey
        // of 0 into NULL, SQLite assigns the next key. A nonzero key such as 5 replaces any
        // existing row 5 under OR REPLACE.
        return "INSERT OR REPLACE INTO `IdeaThemeTable` (`primary_key`,`id`,`p`,`m`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final IdeaTheme entity) {
        // Slots follow the column list: 1 is the key, 2 is id, 3 is p and 4 is m; each null string
        // goes in as SQL NULL.
        statement.bindLong(1, entity.primaryKey);
        if (entity.id == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.id);
        }
        if (entity.p == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.p);
        }
        if (entity.m == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.m);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IdeaThemeTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<IdeaTheme> themes) {
    // Throws if inside a suspending transaction; if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole list.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      insertAdapter.insert(themes);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<IdeaTheme>> loadAll() {
    final String _sql = "SELECT * FROM IdeaThemeTable";
    // Zero bind slots; every recompute reuses this one statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs the query outside a transaction; the table name is what ties invalidation to this
    // LiveData.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"IdeaThemeTable"}, false, new Callable<List<IdeaTheme>>() {
      @Override
      public List<IdeaTheme> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // These throw if a column is absent, so a schema mismatch fails instead of reading the
          // wrong column.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
          final int _cursorIndexOfBgm = CursorUtil.getColumnIndexOrThrow(_cursor, "m");
          final List<IdeaTheme> _result = new ArrayList<IdeaTheme>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final IdeaTheme _item;
            _item = new IdeaTheme();
            // The id, p and m reads check isNull, so stored NULLs stay null, which isPremium and
            // hasBgm treat as false.
            _item.primaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfPremium)) {
              _item.p = null;
            } else {
              _item.p = _cursor.getString(_cursorIndexOfPremium);
            }
            if (_cursor.isNull(_cursorIndexOfBgm)) {
              _item.m = null;
            } else {
              _item.m = _cursor.getString(_cursorIndexOfBgm);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally even when a lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept until the callable is collected, because every recompute reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Borrowed before the transaction and returned after it ends, even on failure, so later calls
    // reuse the compiled statement.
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
