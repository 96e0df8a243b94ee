/*
 * Supplies the concrete Room setup for IdeaThemeDatabase: it creates, drops, validates and opens
 * the version 1 schema, names the table the invalidation tracker watches, and builds the DAO. Room
 * calls createOpenHelper when the database is first used. Its delegate creates IdeaThemeTable and
 * records the schema hash, checks the stored table against the expected columns, and wires up the
 * invalidation tracker on open so LiveData from the DAO refreshes. getIdeaThemeDao lazily creates
 * one IdeaThemeDaoImpl per database.
 */
package com.lanlera.callscreen.themes.ideatheme.db;

import androidx.room.util.TableInfo;
import androidx.room.util.DBUtil;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IdeaThemeDatabase_Impl extends IdeaThemeDatabase {
  /**
   * Cached after first creation; volatile so other threads see the finished DAO.
   */
  private volatile IdeaThemeDao _ideaThemeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 1 is the schema version; the hash strings passed after the delegate let Room detect a file
    // whose schema no longer matches.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // AUTOINCREMENT key: because the DAO binds 0 as NULL, each new theme gets a key above any
        // key used before.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IdeaThemeTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `p` TEXT, `m` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema hash so later opens can tell whether the file matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '641c020d90da9bf868179dab2b14907b')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Runs during the destructive fallback; registered callbacks are told after the table is
        // gone.
        _db.execSQL("DROP TABLE IF EXISTS `IdeaThemeTable`");
        if (IdeaThemeDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IdeaThemeDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) IdeaThemeDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (IdeaThemeDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IdeaThemeDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) IdeaThemeDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The tracker must be set up on open, or LiveData from loadAll would never be told of
        // changes.
        IdeaThemeDatabase_Impl.this.mDatabase = _db;
        IdeaThemeDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (IdeaThemeDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IdeaThemeDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) IdeaThemeDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Expected layout: only primary_key is NOT NULL and holds key position 1; id, p and m are
        // nullable text with no default.
        final HashMap<String, TableInfo.Column> _columnsIdeaThemeTable = new HashMap<String, TableInfo.Column>(4);
        _columnsIdeaThemeTable.put("primary_key", new TableInfo.Column("primary_key", "INTEGER", true, 1, null, 1));
        _columnsIdeaThemeTable.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsIdeaThemeTable.put("p", new TableInfo.Column("p", "TEXT", false, 0, null, 1));
        _columnsIdeaThemeTable.put("m", new TableInfo.Column("m", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdeaThemeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdeaThemeTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdeaThemeTable = new TableInfo("IdeaThemeTable", _columnsIdeaThemeTable, _foreignKeysIdeaThemeTable, _indicesIdeaThemeTable);
        final TableInfo _existingIdeaThemeTable = TableInfo.read(_db, "IdeaThemeTable");
        // A mismatch returns a failed result carrying both layouts, which stops the database from
        // opening.
        if (! _infoIdeaThemeTable.equals(_existingIdeaThemeTable)) {
          return new RoomOpenHelper.ValidationResult(false, "IdeaThemeTable(com.lanlera.callscreen.themes.ideatheme.IdeaTheme).\n"
                  + " Expected:\n" + _infoIdeaThemeTable + "\n"
                  + " Found:\n" + _existingIdeaThemeTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "641c020d90da9bf868179dab2b14907b", "591b9c3b88bdb4585157f0bb006e9303");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; IdeaThemeTable is the one table it watches, matching the name the
    // DAO passes to createLiveData.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IdeaThemeTable");
  }

  @Override
  public void clearAllTables() {
    // Deletes rows in a transaction, then checkpoints the WAL and runs VACUUM only once no
    // transaction is open, since SQLite refuses VACUUM inside one.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `IdeaThemeTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The cursor is closed at once; only the checkpoint's side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no converters, so its entry maps to an empty list.
    _result.put(IdeaThemeDao.class, IdeaThemeDaoImpl.getRequiredConverters());
    return _result;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist for this version 1 schema.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public IdeaThemeDao getIdeaThemeDao() {
    // Double-checked: the unlocked read serves the common case, and the synchronized recheck keeps
    // two threads from each building a DAO.
    if (_ideaThemeDao != null) {
      return _ideaThemeDao;
    } else {
      synchronized(this) {
        if(_ideaThemeDao == null) {
          _ideaThemeDao = new IdeaThemeDaoImpl(this);
        }
        return _ideaThemeDao;
      }
    }
  }
}
