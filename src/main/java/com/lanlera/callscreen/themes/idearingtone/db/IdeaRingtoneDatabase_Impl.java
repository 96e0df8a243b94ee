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

public final class IdeaRingtoneDatabase_Impl extends IdeaRingtoneDatabase {
  private volatile IdeaRingtoneDao ringtoneDaoInstance;

  @Override
  protected h1.j_2 b(d1.f_2 configuration) {
    // The open callback is built from the schema below plus two hash strings. The first string
    // equals the identity hash stored in room_master_table.
    final l0_2 _openCallback = new l0_2(configuration, new l0_2.b_2(2) {
      @Override
      public void createAllTables(h1.i_2 db) {
        // These columns must match onValidateSchema: primary_key and d are NOT NULL, while c and t
        // are nullable TEXT.
        db.m("CREATE TABLE IF NOT EXISTS `IdeaRingtoneTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `c` TEXT, `t` TEXT, `d` INTEGER NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash and the first hash passed with the callback are the same string. Change both
        // together or neither.
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43cc1cee40a1fb413f26c43392cfa755')");
      }

      @Override
      public void dropAllTables(h1.i_2 db) {
        db.m("DROP TABLE IF EXISTS `IdeaRingtoneTable`");
        // Order: the table is dropped before any entry of h is called. When h is null the loop is
        // skipped.
        if (IdeaRingtoneDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IdeaRingtoneDatabase_Impl.this.h.size(); _i < _size; _i++) {
            IdeaRingtoneDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      public void onCreate(h1.i_2 db) {
        if (IdeaRingtoneDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IdeaRingtoneDatabase_Impl.this.h.size(); _i < _size; _i++) {
            IdeaRingtoneDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(h1.i_2 db) {
        // Order: a is assigned before f(db) and before the h entries are called.
        IdeaRingtoneDatabase_Impl.this.a = db;
        IdeaRingtoneDatabase_Impl.this.f(db);
        if (IdeaRingtoneDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IdeaRingtoneDatabase_Impl.this.h.size(); _i < _size; _i++) {
            IdeaRingtoneDatabase_Impl.this.h.get(_i).c(db);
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
        // The expected shape mirrors the CREATE TABLE statement. primary_key is key position 1,
        // and no foreign keys or indices are expected.
        final HashMap<String, f1.e_2.a_2> _columnsIdeaRingtoneTable = new HashMap<String, f1.e_2.a_2>(4);
        _columnsIdeaRingtoneTable.put("primary_key", new f1.e_2.a_2("primary_key", "INTEGER", true, 1, null, 1));
        _columnsIdeaRingtoneTable.put("c", new f1.e_2.a_2("c", "TEXT", false, 0, null, 1));
        _columnsIdeaRingtoneTable.put("t", new f1.e_2.a_2("t", "TEXT", false, 0, null, 1));
        _columnsIdeaRingtoneTable.put("d", new f1.e_2.a_2("d", "INTEGER", true, 0, null, 1));
        final HashSet<f1.e_2.c_2> _foreignKeysIdeaRingtoneTable = new HashSet<f1.e_2.c_2>(0);
        final HashSet<f1.e_2.e_3> _indicesIdeaRingtoneTable = new HashSet<f1.e_2.e_3>(0);
        final f1.e_2 _infoIdeaRingtoneTable = new f1.e_2("IdeaRingtoneTable", _columnsIdeaRingtoneTable, _foreignKeysIdeaRingtoneTable, _indicesIdeaRingtoneTable);
        final f1.e_2 _existingIdeaRingtoneTable = f1.e_2.a(db, "IdeaRingtoneTable");
        // A mismatch with the table on disk returns false. The message carries both the expected
        // and the found description.
        if (!_infoIdeaRingtoneTable.equals(_existingIdeaRingtoneTable)) {
          return new l0_2.c_2(false, "IdeaRingtoneTable(com.lanlera.callscreen.themes.idearingtone.IdeaRingtone).\n"
                  + " Expected:\n" + _infoIdeaRingtoneTable + "\n"
                  + " Found:\n" + _existingIdeaRingtoneTable);
        }
        return new l0_2.c_2(true, null);
      }
    }, "43cc1cee40a1fb413f26c43392cfa755", "38815e9ad6925e3a22d5b7e50aa5bb35");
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
    // Only IdeaRingtoneTable is named here, with no shadow tables or views.
    return new n_2(this, _shadowTablesMap, _viewTables, "IdeaRingtoneTable");
  }

  @Override
  public void clearAllTables() {
    // The delete, checkpoint and VACUUM all run synchronously, so calls on the main thread are
    // rejected.
    super.assertNotMainThread();
    final h1.i_2 _db = super.getOpenHelper().M();
    try {
      // endTransaction sits in finally, so a failed delete still closes the transaction instead of
      // leaving it open.
      super.beginTransaction();
      _db.m("DELETE FROM `IdeaRingtoneTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction because SQLite rejects VACUUM inside an open transaction.
      // The returned cursor is closed at once; only the side effect is wanted.
      _db.O("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.f0()) {
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public IdeaRingtoneDao ringtoneDao() {
    // Lazy creation with double-checked locking. The volatile field lets the fast path skip the
    // lock.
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
  protected Map<Class<?>, List<Class<?>>> c() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IdeaRingtoneDao.class, IdeaRingtoneDaoImpl.getRequiredConverters());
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
    // Empty list: no automatic migrations are registered.
    final List<e1.a_2> _autoMigrations = Arrays.asList(new e1.a_2[0]);
    return _autoMigrations;
  }
}
