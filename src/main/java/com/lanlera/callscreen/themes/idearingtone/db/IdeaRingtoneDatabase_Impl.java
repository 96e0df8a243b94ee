/*
 * Implements IdeaRingtoneDatabase at schema version 2 with one table, IdeaRingtoneTable.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and checks that table and
 * passes create, open and destructive-migration events to registered callbacks. The configured
 * SQLite helper factory then opens the file through it. The invalidation tracker watches
 * IdeaRingtoneTable so observers such as LiveData queries learn of writes, and ringtoneDao builds
 * one DAO on first use.
 */
package com.lanlera.callscreen.themes.idearingtone.db;

import androidx.room.util.TableInfo;
import androidx.room.util.DBUtil;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IdeaRingtoneDatabase_Impl extends IdeaRingtoneDatabase {
  private volatile IdeaRingtoneDao ringtoneDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) sets schema version 2. The first string after it must equal the hash stored in
    // room_master_table, or the open stops with an error; the last string is a legacy hash
    // accepted as an alternative.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // These columns must match onValidateSchema exactly: c and t allow NULL like their String
        // fields, while d is NOT NULL because it holds an int.
        db.execSQL("CREATE TABLE IF NOT EXISTS `IdeaRingtoneTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `c` TEXT, `t` TEXT, `d` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keeps the schema hash in a single row with id 42; INSERT OR REPLACE overwrites that row
        // instead of adding another.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43cc1cee40a1fb413f26c43392cfa755')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Runs on a destructive migration: the table and every row in it are dropped, and then
        // each callback in list order gets onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `IdeaRingtoneTable`");
        if (IdeaRingtoneDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IdeaRingtoneDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            IdeaRingtoneDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (IdeaRingtoneDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IdeaRingtoneDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            IdeaRingtoneDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the connection on the base class and starts invalidation tracking before any user
        // onOpen callback receives the database.
        IdeaRingtoneDatabase_Impl.this.mDatabase = db;
        IdeaRingtoneDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (IdeaRingtoneDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = IdeaRingtoneDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            IdeaRingtoneDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any leftover FTS sync triggers before migrations run; no FTS table is declared
        // here, so usually none exist.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Describes the expected table and compares it with what TableInfo.read finds in the file.
        // In each Column, the boolean marks NOT NULL, the next number is the position in the
        // primary key (1 for primary_key, 0 for the rest), and null means no default. For example,
        // a file whose d accepts NULL reads back with that flag false, so equals fails.
        final HashMap<String, TableInfo.Column> _columnsIdeaRingtoneTable = new HashMap<String, TableInfo.Column>(4);
        _columnsIdeaRingtoneTable.put("primary_key", new TableInfo.Column("primary_key", "INTEGER", true, 1, null, 1));
        _columnsIdeaRingtoneTable.put("c", new TableInfo.Column("c", "TEXT", false, 0, null, 1));
        _columnsIdeaRingtoneTable.put("t", new TableInfo.Column("t", "TEXT", false, 0, null, 1));
        _columnsIdeaRingtoneTable.put("d", new TableInfo.Column("d", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, so an extra index in the file also makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdeaRingtoneTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdeaRingtoneTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdeaRingtoneTable = new TableInfo("IdeaRingtoneTable", _columnsIdeaRingtoneTable, _foreignKeysIdeaRingtoneTable, _indicesIdeaRingtoneTable);
        final TableInfo _existingIdeaRingtoneTable = TableInfo.read(db, "IdeaRingtoneTable");
        if (!_infoIdeaRingtoneTable.equals(_existingIdeaRingtoneTable)) {
          // The invalid result carries both shapes, and Room turns it into an error while opening,
          // so a mismatched table is reported rather than used.
          return new RoomOpenHelper.ValidationResult(false, "IdeaRingtoneTable(com.lanlera.callscreen.themes.idearingtone.IdeaRingtone).\n"
                  + " Expected:\n" + _infoIdeaRingtoneTable + "\n"
                  + " Found:\n" + _existingIdeaRingtoneTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "43cc1cee40a1fb413f26c43392cfa755", "38815e9ad6925e3a22d5b7e50aa5bb35");
    // Registers the RoomOpenHelper as the SQLite callback under the configured file name, so
    // create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IdeaRingtoneTable");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE keeps the AUTOINCREMENT counter: if rows with keys 1 to 5 are cleared, the next
      // inserted row still gets 6.
      _db.execSQL("DELETE FROM `IdeaRingtoneTable`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if DELETE throws. The FULL checkpoint then copies the write-ahead
      // log into the main file, and VACUUM, which SQLite rejects inside a transaction, shrinks the
      // file only when no outer transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IdeaRingtoneDao ringtoneDao() {
    // Returns without locking once the DAO exists; the second null check under the lock stops two
    // racing threads from each building a DAO.
    if (ringtoneDaoInstance != null) {
      return ringtoneDaoInstance;
    } else {
      synchronized(this) {
        if(ringtoneDaoInstance == null) {
          ringtoneDaoInstance = new IdeaRingtoneDaoImpl(this);
        }
        return ringtoneDaoInstance;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IdeaRingtoneDao.class, IdeaRingtoneDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs or auto migrations, so an upgrade with no manual migration
    // falls back to dropping and recreating the table.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }
}
