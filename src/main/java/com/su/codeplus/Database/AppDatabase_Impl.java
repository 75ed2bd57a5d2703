/*
 * Room database implementation with a single table, record_table, holding article rows.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite open helper factory;
 * that delegate creates, drops and validates the schema and passes create, open and
 * destructive-migration events on to any registered callbacks. The invalidation tracker watches
 * only record_table. clearAllTables deletes every row, then checkpoints and vacuums the file.
 * getRecordDao builds one DAO per database instance on first use and returns that same instance
 * afterwards.
 */
package com.su.codeplus.Database;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.article.data.ArticleDao;
import app.article.data.RecordDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked null check in getRecordDao sees a fully constructed DAO that
     * another thread published inside the synchronized block.
     */
    public volatile ArticleDao _recordDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 3; RoomOpenHelper compares the two hash strings passed after this
        // delegate with the hash stored in room_master_table to decide whether to migrate or
        // validate.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs during destructive migration: drops the only table and then tells each
                // callback, so they can react to the lost data.
                _db.execSQL("DROP TABLE IF EXISTS `record_table`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears FTS sync triggers before any migration runs; this schema declares no FTS
                // tables, so there is normally nothing to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the invalidation tracker is initialised, because
                // the tracker and later queries use this database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the TEXT primary key and the only NOT NULL column; the other seven columns
                // accept null, matching the expectations built in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `record_table` (`id` TEXT NOT NULL, `ArticleId` TEXT, `UserName` TEXT, `AvatarUrl` TEXT, `Title` TEXT, `Description` TEXT, `NickName` TEXT, `label` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that later opens compare; it must equal the first
                // hash string passed to RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7cd711f5fb999cc1208b9b2f634551fd')");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected table and compares it with what TableInfo.read finds in the
                // file. Column arguments are name, type, notNull, primary-key position, default
                // and origin, so id is (TEXT, not null, key position 1) and every other column is
                // (TEXT, nullable, 0). Any difference returns a failed result listing both tables.
                final HashMap<String, TableInfo.Column> _columnsRecordTable = new HashMap<String, TableInfo.Column>(8);
                _columnsRecordTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsRecordTable.put("ArticleId", new TableInfo.Column("ArticleId", "TEXT", false, 0, null, 1));
                _columnsRecordTable.put("UserName", new TableInfo.Column("UserName", "TEXT", false, 0, null, 1));
                _columnsRecordTable.put("AvatarUrl", new TableInfo.Column("AvatarUrl", "TEXT", false, 0, null, 1));
                _columnsRecordTable.put("Title", new TableInfo.Column("Title", "TEXT", false, 0, null, 1));
                _columnsRecordTable.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, 1));
                _columnsRecordTable.put("NickName", new TableInfo.Column("NickName", "TEXT", false, 0, null, 1));
                _columnsRecordTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecordTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecordTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecordTable = new TableInfo("record_table", _columnsRecordTable, _foreignKeysRecordTable, _indicesRecordTable);
                final TableInfo _existingRecordTable = TableInfo.read(_db, "record_table");
                if (! _infoRecordTable.equals(_existingRecordTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "record_table(com.su.codeplus.Model.ArticleInfo.Data).\n"
                            + " Expected:\n" + _infoRecordTable + "\n"
                            + " Found:\n" + _existingRecordTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7cd711f5fb999cc1208b9b2f634551fd", "fbcbc705ae593b3def31efbe02d4f9b1");
        // The context, file name and RoomOpenHelper callback go into the configuration; the
        // factory from DatabaseConfiguration creates the actual helper from it.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow or view tables exist, so the tracker needs only the table name.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "record_table");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, because the delete and VACUUM block on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `record_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint is run; VACUUM follows only when
            // no outer transaction is still open, since SQLite rejects VACUUM inside a
            // transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ArticleDao getRecordDao() {
        if (_recordDao != null) {
            return _recordDao;
        } else {
            synchronized(this) {
                if(_recordDao == null) {
                    _recordDao = new RecordDaoImpl(this);
                }
                return _recordDao;
            }
        }
    }
}
