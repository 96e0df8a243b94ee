/*
 * Implements the Room database behind CspDatabase. Its open helper creates
 * ContactSpecificPrefTable and Room's master table on first open, then checks on every open that
 * the existing table matches the expected columns. Create, open and destructive-migration events
 * are forwarded to the registered callbacks. The class also builds the invalidation tracker that
 * watches the table, so live queries refresh after writes. It can clear the table and lazily
 * creates a single DAO. The columns in createAllTables and onValidateSchema must match
 * ContactSpecificPref's eight fields.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

import androidx.room.util.TableInfo;
import androidx.room.util.DBUtil;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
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

public final class CspDatabase_Impl extends CspDatabase {
    private volatile ContactSpecificPrefDao _contactSpecificPrefDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate's argument is the schema version. RoomOpenHelper compares it and the
        // identity hash passed after the delegate with the stored database to decide whether to
        // create, migrate or drop the tables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // flash_char_sequence is the only nullable column. theme_id is NOT NULL, so a pref
                // must not carry a null themeId when it is inserted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactSpecificPrefTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contact_id` INTEGER NOT NULL, `theme_id` TEXT NOT NULL, `flash_switch` INTEGER NOT NULL, `flash_char_sequence` TEXT, `number_voice_speaker_switch` INTEGER NOT NULL, `last_four_digits_number_voice_speaker_switch` INTEGER NOT NULL, `region_voice_speaker_switch` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash lets a later open detect that the schema no longer
                // matches this class.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdb540ef613130bf780c103614242818')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on destructive migration, which CspDatabase enables. Each callback is then
                // told that the data was dropped.
                _db.execSQL("DROP TABLE IF EXISTS `ContactSpecificPrefTable`");
                if (CspDatabase_Impl.this.mCallbacks != null) {
                    int _size = CspDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        CspDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (CspDatabase_Impl.this.mCallbacks != null) {
                    int _size = CspDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        CspDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database and the invalidation tracker are set up before user callbacks run,
                // so those callbacks see a ready tracker.
                CspDatabase_Impl.this.mDatabase = _db;
                CspDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CspDatabase_Impl.this.mCallbacks != null) {
                    int _size = CspDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        CspDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Triggers for FTS tables are dropped before migrating. This schema declares no
                // FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsContactSpecificPrefTable = new HashMap<String, TableInfo.Column>(8);
                // The fourth argument is the column's position in the primary key, with 0 meaning
                // it is not part of the key. The third argument marks the column as NOT NULL.
                _columnsContactSpecificPrefTable.put("primary_key", new TableInfo.Column("primary_key", "INTEGER", true, 1, null, 1));
                _columnsContactSpecificPrefTable.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("theme_id", new TableInfo.Column("theme_id", "TEXT", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("flash_switch", new TableInfo.Column("flash_switch", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("flash_char_sequence", new TableInfo.Column("flash_char_sequence", "TEXT", false, 0, null, 1));
                _columnsContactSpecificPrefTable.put("number_voice_speaker_switch", new TableInfo.Column("number_voice_speaker_switch", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("last_four_digits_number_voice_speaker_switch", new TableInfo.Column("last_four_digits_number_voice_speaker_switch", "INTEGER", true, 0, null, 1));
                _columnsContactSpecificPrefTable.put("region_voice_speaker_switch", new TableInfo.Column("region_voice_speaker_switch", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContactSpecificPrefTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContactSpecificPrefTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContactSpecificPrefTable = new TableInfo("ContactSpecificPrefTable", _columnsContactSpecificPrefTable, _foreignKeysContactSpecificPrefTable, _indicesContactSpecificPrefTable);
                final TableInfo _existingContactSpecificPrefTable = TableInfo.read(_db, "ContactSpecificPrefTable");
                // Any difference in columns, types, nullability, keys or indices fails validation.
                // The failure reports both the expected and the found table description.
                if (!_infoContactSpecificPrefTable.equals(_existingContactSpecificPrefTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContactSpecificPrefTable(com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref).\n"
                            + " Expected:\n" + _infoContactSpecificPrefTable + "\n"
                            + " Found:\n" + _existingContactSpecificPrefTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "bdb540ef613130bf780c103614242818", "8a588812a7df45fade6e437720556e20");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow or view tables, so only writes to ContactSpecificPrefTable
        // invalidate live queries such as getAll.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ContactSpecificPrefTable");
    }

    @Override
    public void clearAllTables() {
        // This throws if called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ContactSpecificPrefTable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits, a full WAL checkpoint runs. VACUUM runs only when no outer
            // transaction is open, because SQLite does not allow VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The required type converters are declared per DAO and taken from the DAO implementation.
        _typeConvertersMap.put(ContactSpecificPrefDao.class, ContactSpecificPrefDaoImpl.getConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so a version change without a migration falls back
        // to the destructive path.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public ContactSpecificPrefDao contactSpecificPrefDao() {
        // Double-checked creation on the volatile field gives one DAO per database instance even
        // when several threads ask at once.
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
