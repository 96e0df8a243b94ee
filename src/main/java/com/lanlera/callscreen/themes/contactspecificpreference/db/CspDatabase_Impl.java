package com.lanlera.callscreen.themes.contactspecificpreference.db;

import d1.f_2;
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

public final class CspDatabase_Impl extends CspDatabase {
    private volatile ContactSpecificPrefDao _contactSpecificPrefDao;

    @Override
    protected j_2 b(f_2 config) {
        final l0_2 _openCallback = new l0_2(config, new l0_2.b_2(8) {
            @Override
            public void createAllTables(i_2 _db) {
                // Columns, types and NOT NULL must agree with onValidateSchema below.
                // flash_char_sequence is the only nullable column.
                _db.m("CREATE TABLE IF NOT EXISTS `ContactSpecificPrefTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contact_id` INTEGER NOT NULL, `theme_id` TEXT NOT NULL, `flash_switch` INTEGER NOT NULL, `flash_char_sequence` TEXT, `number_voice_speaker_switch` INTEGER NOT NULL, `last_four_digits_number_voice_speaker_switch` INTEGER NOT NULL, `region_voice_speaker_switch` INTEGER NOT NULL)");
                _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity hash is the same string passed as the first hash argument below.
                // The two must stay identical.
                _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdb540ef613130bf780c103614242818')");
            }

            @Override
            public void dropAllTables(i_2 _db) {
                // Only the data table is dropped here. room_master_table is left in place.
                _db.m("DROP TABLE IF EXISTS `ContactSpecificPrefTable`");
                if (CspDatabase_Impl.this.h != null) {
                    int _size = CspDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        CspDatabase_Impl.this.h.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void onCreate(i_2 _db) {
                if (CspDatabase_Impl.this.h != null) {
                    int _size = CspDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        CspDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void onOpen(i_2 _db) {
                // The handle is stored before f and the callbacks in h run.
                CspDatabase_Impl.this.a = _db;
                CspDatabase_Impl.this.f(_db);
                if (CspDatabase_Impl.this.h != null) {
                    int _size = CspDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        CspDatabase_Impl.this.h.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(i_2 _db) {
                f1.b_2.a(_db);
            }

            @Override
            public void onPostMigrate(i_2 _db) {
            }

            @Override
            public l0_2.c_2 onValidateSchema(i_2 _db) {
                // The expected schema. The true/false flag mirrors NOT NULL above, and primary_key
                // alone has a nonzero fourth argument, matching its PRIMARY KEY.
                final HashMap<String, f1.e_2.a_2> _columnsContactSpecificPrefTable = new HashMap<String, f1.e_2.a_2>(8);
                _columnsContactSpecificPrefTable.put("primary_key", new f1.e_2.a_2("primary_key", "INTEGER", true, 1, null, 1));
                _columnsContactSpecificPrefTable.put("contact_id", new f1.e_2.a_2("contact_id", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("theme_id", new f1.e_2.a_2("theme_id", "TEXT", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("flash_switch", new f1.e_2.a_2("flash_switch", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("flash_char_sequence", new f1.e_2.a_2("flash_char_sequence", "TEXT", false, 0, null, 1));
                _columnsContactSpecificPrefTable.put("number_voice_speaker_switch", new f1.e_2.a_2("number_voice_speaker_switch", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("last_four_digits_number_voice_speaker_switch", new f1.e_2.a_2("last_four_digits_number_voice_speaker_switch", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("region_voice_speaker_switch", new f1.e_2.a_2("region_voice_speaker_switch", "INTEGER", true, 0, null, 1));
                final HashSet<f1.e_2.c_2> _foreignKeysContactSpecificPrefTable = new HashSet<f1.e_2.c_2>(0);
                final HashSet<f1.e_2.e_3> _indicesContactSpecificPrefTable = new HashSet<f1.e_2.e_3>(0);
                final f1.e_2 _infoContactSpecificPrefTable = new f1.e_2("ContactSpecificPrefTable", _columnsContactSpecificPrefTable, _foreignKeysContactSpecificPrefTable, _indicesContactSpecificPrefTable);
                final f1.e_2 _existingContactSpecificPrefTable = f1.e_2.a(_db, "ContactSpecificPrefTable");
                // A mismatch is reported as a false result carrying both table descriptions for
                // the message. Nothing is thrown here.
                if (!_infoContactSpecificPrefTable.equals(_existingContactSpecificPrefTable)) {
                    return new l0_2.c_2(false, "ContactSpecificPrefTable(com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref).\n"
                            + " Expected:\n" + _infoContactSpecificPrefTable + "\n"
                            + " Found:\n" + _existingContactSpecificPrefTable);
                }
                return new l0_2.c_2(true, null);
            }
        }, "bdb540ef613130bf780c103614242818", "8a588812a7df45fade6e437720556e20");
        final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
        final j_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected n_2 a() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new n_2(this, _shadowTablesMap, _viewTables, "ContactSpecificPrefTable");
    }

    @Override
    public void clearAllTables() {
        // Must not run on the main thread.
        super.assertNotMainThread();
        final i_2 _db = super.getOpenHelper().M();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction. endTransaction sits in finally, so a failed
            // delete still ends it.
            _db.m("DELETE FROM `ContactSpecificPrefTable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run only after the transaction has ended, because SQLite
            // refuses VACUUM inside a transaction. The checkpoint cursor is closed at once.
            _db.O("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.f0()) {
                _db.m("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> c() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ContactSpecificPrefDao.class, ContactSpecificPrefDaoImpl.getConverters());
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
        // There are no auto migrations, so the list is empty.
        final List<e1.a_2> _autoMigrations = Arrays.asList(new e1.a_2[0]);
        return _autoMigrations;
    }

    @Override
    public ContactSpecificPrefDao contactSpecificPrefDao() {
        // The DAO is created lazily with double-checked locking on this instance. The field is
        // volatile.
        if (_contactSpecificPrefDao != null) {
            return _contactSpecificPrefDao;
        } else {
            synchronized(this) {
                if(_contactSpecificPrefDao == null) {
                    _contactSpecificPrefDao = new ContactSpecificPrefDaoImpl(this);
                }
                return _contactSpecificPrefDao;
            }
        }
    }
}
