package com.lanlera.callscreen.themes.ideatheme.db;

import d1.f_2;
import d1.j0_2;
import d1.l0_2;
import d1.n_2;

import h1.i_2;
import h1.j_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IdeaThemeDatabase_Impl extends IdeaThemeDatabase {
  private volatile IdeaThemeDao _ideaThemeDao;

  @Override
  protected j_2 b(final f_2 config) {
    final l0_2 _openCallback = new l0_2(config, new l0_2.b_2(1) {
      @Override
      public void createAllTables(final i_2 _db) {
        // The columns must agree with onValidateSchema and with the DAO's insert and read code.
        // Change them together.
        _db.m("CREATE TABLE IF NOT EXISTS `IdeaThemeTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `p` TEXT, `m` TEXT)");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This is the same literal as the first hash passed with this callback below.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '641c020d90da9bf868179dab2b14907b')");
      }

      @Override
      public void dropAllTables(final i_2 _db) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        _db.m("DROP TABLE IF EXISTS `IdeaThemeTable`");
        if (IdeaThemeDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IdeaThemeDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((j0_2.b_2) IdeaThemeDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void onCreate(final i_2 _db) {
        if (IdeaThemeDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IdeaThemeDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((j0_2.b_2) IdeaThemeDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void onOpen(final i_2 _db) {
        IdeaThemeDatabase_Impl.this.a = _db;
        IdeaThemeDatabase_Impl.this.f(_db);
        if (IdeaThemeDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = IdeaThemeDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((j0_2.b_2) IdeaThemeDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final i_2 _db) {
        f1.b_2.a(_db);
      }

      @Override
      public void onPostMigrate(final i_2 _db) {
      }

      @Override
      public l0_2.c_2 onValidateSchema(final i_2 _db) {
        // Mirrors the CREATE TABLE above: four columns, primary_key INTEGER and not null, the
        // others nullable TEXT.
        final HashMap<String, f1.e_2.a_2> _columnsIdeaThemeTable = new HashMap<String, f1.e_2.a_2>(4);
        _columnsIdeaThemeTable.put("primary_key", new f1.e_2.a_2("primary_key", "INTEGER", true, 1, null, 1));
        _columnsIdeaThemeTable.put("id", new f1.e_2.a_2("id", "TEXT", false, 0, null, 1));
        _columnsIdeaThemeTable.put("p", new f1.e_2.a_2("p", "TEXT", false, 0, null, 1));
        _columnsIdeaThemeTable.put("m", new f1.e_2.a_2("m", "TEXT", false, 0, null, 1));
        final HashSet<f1.e_2.c_2> _foreignKeysIdeaThemeTable = new HashSet<f1.e_2.c_2>(0);
        final HashSet<f1.e_2.e_3> _indicesIdeaThemeTable = new HashSet<f1.e_2.e_3>(0);
        final f1.e_2 _infoIdeaThemeTable = new f1.e_2("IdeaThemeTable", _columnsIdeaThemeTable, _foreignKeysIdeaThemeTable, _indicesIdeaThemeTable);
        final f1.e_2 _existingIdeaThemeTable = f1.e_2.a(_db, "IdeaThemeTable");
        // Any difference found by equals gives a false result whose message lists both the
        // expected and the found description.
        if (! _infoIdeaThemeTable.equals(_existingIdeaThemeTable)) {
          return new l0_2.c_2(false, "IdeaThemeTable(com.lanlera.callscreen.themes.ideatheme.IdeaTheme).\n"
                  + " Expected:\n" + _infoIdeaThemeTable + "\n"
                  + " Found:\n" + _existingIdeaThemeTable);
        }
        return new l0_2.c_2(true, null);
      }
    }, "641c020d90da9bf868179dab2b14907b", "591b9c3b88bdb4585157f0bb006e9303");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final j_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected n_2 a() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new n_2(this, _shadowTablesMap, _viewTables, "IdeaThemeTable");
  }

  @Override
  public void clearAllTables() {
    // This does blocking disk work, so the main thread is refused.
    super.assertNotMainThread();
    final i_2 _db = super.getOpenHelper().M();
    try {
      super.beginTransaction();
      // Only IdeaThemeTable is emptied; room_master_table and its hash stay.
      _db.m("DELETE FROM `IdeaThemeTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the checkpoint happens even if the delete fails. FULL copies the
      // write-ahead log into the main file, and the result is closed at once.
      _db.O("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.f0()) {
        _db.m("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> c() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // No converters are required, since the list is empty.
    _result.put(IdeaThemeDao.class, IdeaThemeDaoImpl.getRequiredConverters());
    return _result;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<e1.a_2> getAutoMigrations(
      final Map<Class<Object>, Object> autoMigrationSpecs) {
    // No automatic migrations; an empty array yields an empty list.
    final List<e1.a_2> _autoMigrations = Arrays.asList(new e1.a_2[0]);
    return _autoMigrations;
  }

  @Override
  public IdeaThemeDao getIdeaThemeDao() {
    // Double-checked on a volatile field: one DAO per database, and the lock is taken only on
    // first use.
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
