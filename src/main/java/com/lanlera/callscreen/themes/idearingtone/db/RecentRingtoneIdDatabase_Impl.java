package com.lanlera.callscreen.themes.idearingtone.db;

import d1.l0_2;
import d1.n_2;

import h1.j_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecentRingtoneIdDatabase_Impl extends RecentRingtoneIdDatabase {
  private volatile IdeaRingtoneDao2 recentRingtoneIdDaoInstance;

  @Override
  protected h1.j_2 b(d1.f_2 configuration) {
    // The schema below and the first hash string given here must stay in step with
    // room_master_table.
    final l0_2 _openCallback = new l0_2(configuration, new l0_2.b_2(2) {
      @Override
      public void createAllTables(h1.i_2 db) {
        // recentRingtoneId has no NOT NULL, so null ids can be stored; onValidateSchema expects
        // exactly this.
        db.m("CREATE TABLE IF NOT EXISTS `RecentRingtoneIdTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recentRingtoneId` TEXT)");
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This must be the same string as the first hash passed with the open callback. Change
        // both together.
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '10019e97927d676cceceb97a7cb4231c')");
      }

      @Override
      public void dropAllTables(h1.i_2 db) {
        // Order: the table is dropped before any entry of h is called. When h is null nothing more
        // runs.
        db.m("DROP TABLE IF EXISTS `RecentRingtoneIdTable`");
        if (RecentRingtoneIdDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RecentRingtoneIdDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RecentRingtoneIdDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      public void onCreate(h1.i_2 db) {
        if (RecentRingtoneIdDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RecentRingtoneIdDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RecentRingtoneIdDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(h1.i_2 db) {
        // Order: a is set before f(db) and before the h entries are called.
        RecentRingtoneIdDatabase_Impl.this.a = db;
        RecentRingtoneIdDatabase_Impl.this.f(db);
        if (RecentRingtoneIdDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RecentRingtoneIdDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RecentRingtoneIdDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(h1.i_2 db) {
        f1.b_2.a(db);
      }

      @Override
      public void onPostMigrate(h1.i_2 db) {
      }

      @Override
      public l0_2.c_2 onValidateSchema(h1.i_2 db) {
        // The expected shape mirrors the CREATE TABLE statement: primary_key is an INTEGER key at
        // position 1, and recentRingtoneId is nullable TEXT. No foreign keys or indices are
        // expected.
        final HashMap<String, f1.e_2.a_2> _columnsRecentRingtoneIdTable = new HashMap<String, f1.e_2.a_2>(2);
        _columnsRecentRingtoneIdTable.put("primary_key", new f1.e_2.a_2("primary_key", "INTEGER", true, 1, null, 1));
        _columnsRecentRingtoneIdTable.put("recentRingtoneId", new f1.e_2.a_2("recentRingtoneId", "TEXT", false, 0, null, 1));
        final HashSet<f1.e_2.c_2> _foreignKeysRecentRingtoneIdTable = new HashSet<f1.e_2.c_2>(0);
        final HashSet<f1.e_2.e_3> _indicesRecentRingtoneIdTable = new HashSet<f1.e_2.e_3>(0);
        final f1.e_2 _infoRecentRingtoneIdTable = new f1.e_2("RecentRingtoneIdTable", _columnsRecentRingtoneIdTable, _foreignKeysRecentRingtoneIdTable, _indicesRecentRingtoneIdTable);
        final f1.e_2 _existingRecentRingtoneIdTable = f1.e_2.a(db, "RecentRingtoneIdTable");
        // Any difference from the table on disk returns false with both descriptions in the
        // message.
        if (!_infoRecentRingtoneIdTable.equals(_existingRecentRingtoneIdTable)) {
          return new l0_2.c_2(false, "RecentRingtoneIdTable(com.lanlera.callscreen.themes.idearingtone.RecentRingtoneId).\n"
                  + " Expected:\n" + _infoRecentRingtoneIdTable + "\n"
                  + " Found:\n" + _existingRecentRingtoneIdTable);
        }
        return new l0_2.c_2(true, null);
      }
    }, "10019e97927d676cceceb97a7cb4231c", "d00e85ca62bc300c7faae161a7a01056");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final h1.j_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected n_2 a() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only RecentRingtoneIdTable is named, with no shadow tables or views.
    return new n_2(this, _shadowTablesMap, _viewTables, "RecentRingtoneIdTable");
  }

  @Override
  public void clearAllTables() {
    // The delete, checkpoint and VACUUM block the caller, so the main thread is refused.
    super.assertNotMainThread();
    final h1.i_2 _db = super.getOpenHelper().M();
    try {
      // endTransaction in finally ensures the transaction is closed even when the delete throws.
      super.beginTransaction();
      _db.m("DELETE FROM `RecentRingtoneIdTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This comes after endTransaction since SQLite refuses VACUUM inside a transaction. The
      // cursor is closed immediately because only the checkpoint matters.
      _db.O("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.f0()) {
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public IdeaRingtoneDao2 recentRingtoneIdDao() {
    // The volatile field allows the unlocked fast path. The lock guards against two DAOs being
    // created.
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
  protected Map<Class<?>, List<Class<?>>> c() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IdeaRingtoneDao2.class, RecentRingtoneIdDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<e1.a_2> getAutoMigrations(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // No automatic migrations are registered.
    final List<e1.a_2> _autoMigrations = Arrays.asList(new e1.a_2[0]);
    return _autoMigrations;
  }
}
