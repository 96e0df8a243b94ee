/*
 * Implements RecentRingtoneIdDatabase at schema version 2 with one table, RecentRingtoneIdTable,
 * which holds a key and a nullable text column. Its RoomOpenHelper delegate creates, drops and
 * checks that table and passes lifecycle events on to registered callbacks before the configured
 * helper factory opens the file. The invalidation tracker watches only RecentRingtoneIdTable, and
 * recentRingtoneIdDao builds one DAO on first use and then reuses it.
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

public final class RecentRingtoneIdDatabase_Impl extends RecentRingtoneIdDatabase {
  /**
   * Cached DAO; volatile so a thread taking the lock-free path in recentRingtoneIdDao sees a fully
   * built object.
   */
  private volatile IdeaRingtoneDao2 recentRingtoneIdDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 here is independent of the other database. The hash stored in room_master_table
    // must match the first string after the delegate or the legacy string last, or opening fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // recentRingtoneId has no NOT NULL, so rows may hold NULL there; onValidateSchema expects
        // exactly this shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentRingtoneIdTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recentRingtoneId` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single master row with id 42 records this schema's hash and is replaced rather than
        // duplicated.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '10019e97927d676cceceb97a7cb4231c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // On a destructive migration every stored row is lost, and each callback is then told
        // through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `RecentRingtoneIdTable`");
        if (RecentRingtoneIdDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RecentRingtoneIdDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RecentRingtoneIdDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (RecentRingtoneIdDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RecentRingtoneIdDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RecentRingtoneIdDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored and tracking started before user callbacks see the database.
        RecentRingtoneIdDatabase_Impl.this.mDatabase = db;
        RecentRingtoneIdDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (RecentRingtoneIdDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RecentRingtoneIdDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RecentRingtoneIdDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Clears any FTS sync triggers ahead of migrations; this schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape: primary_key is INTEGER, NOT NULL and first in the primary key, while
        // recentRingtoneId is nullable TEXT with no default. For example, a file where
        // recentRingtoneId was declared NOT NULL reads back with that flag true, so equals fails
        // and the open is refused.
        final HashMap<String, TableInfo.Column> _columnsRecentRingtoneIdTable = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentRingtoneIdTable.put("primary_key", new TableInfo.Column("primary_key", "INTEGER", true, 1, null, 1));
        _columnsRecentRingtoneIdTable.put("recentRingtoneId", new TableInfo.Column("recentRingtoneId", "TEXT", false, 0, null, 1));
        // Any foreign key or index found in the file also breaks the match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentRingtoneIdTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentRingtoneIdTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentRingtoneIdTable = new TableInfo("RecentRingtoneIdTable", _columnsRecentRingtoneIdTable, _foreignKeysRecentRingtoneIdTable, _indicesRecentRingtoneIdTable);
        final TableInfo _existingRecentRingtoneIdTable = TableInfo.read(db, "RecentRingtoneIdTable");
        if (!_infoRecentRingtoneIdTable.equals(_existingRecentRingtoneIdTable)) {
          // Both expected and found shapes go into the message that Room reports while opening.
          return new RoomOpenHelper.ValidationResult(false, "RecentRingtoneIdTable(com.lanlera.callscreen.themes.idearingtone.RecentRingtoneId).\n"
                  + " Expected:\n" + _infoRecentRingtoneIdTable + "\n"
                  + " Found:\n" + _existingRecentRingtoneIdTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "10019e97927d676cceceb97a7cb4231c", "d00e85ca62bc300c7faae161a7a01056");
    // Connects the delegate to the SQLite helper under the configured file name so create, upgrade
    // and open events reach it.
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
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentRingtoneIdTable");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Removes all rows but keeps the AUTOINCREMENT counter, so keys keep rising after a clear.
      _db.execSQL("DELETE FROM `RecentRingtoneIdTable`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is always closed. The checkpoint then moves logged pages into the main
      // file, and VACUUM runs only when no enclosing transaction remains, since SQLite refuses it
      // inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IdeaRingtoneDao2 recentRingtoneIdDao() {
    if (recentRingtoneIdDaoInstance != null) {
      return recentRingtoneIdDaoInstance;
    } else {
      synchronized(this) {
        if(recentRingtoneIdDaoInstance == null) {
          recentRingtoneIdDaoInstance = new RecentRingtoneIdDaoImpl(this);
        }
        return recentRingtoneIdDaoInstance;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps IdeaRingtoneDao2 to the converters its implementation needs so Room can match them
    // against those given to the builder.
    _typeConvertersMap.put(IdeaRingtoneDao2.class, RecentRingtoneIdDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto migrations exist, so upgrades rely on manual migrations or the destructive fallback.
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
