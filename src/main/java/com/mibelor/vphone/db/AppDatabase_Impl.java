/*
 * Implements the Room database with three tables, AppInfo, Message and resolution_info, at schema
 * version 2. createOpenHelper builds a RoomOpenHelper whose delegate creates the tables in a fresh
 * file, checks them after a migration and forwards create and open events to registered callbacks;
 * the open helper from the configured factory then drives those steps. clearAllTables empties the
 * tables in one transaction, createInvalidationTracker names the same tables for change
 * observation, and resolutionDao lazily hands out one shared DAO. A table change has to be made
 * alike in the create SQL, drop list, expected TableInfo, delete statements and tracker list.
 */
package com.mibelor.vphone.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mibelor.vphone.db.resolution.ResolutionDao;
import com.mibelor.vphone.db.resolution.ResolutionDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * volatile so a DAO written inside the synchronized block in resolutionDao is seen fully built
     * by threads that read it without the lock.
     */
    private volatile ResolutionDao resolutionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 given to Delegate is the schema version this code expects; the two strings after
        // the delegate are the identity and legacy hashes that RoomOpenHelper compares with the
        // hash stored in room_master_table to decide whether the file matches this schema.
        RoomOpenHelper delegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs when the database file is first created; IF NOT EXISTS keeps a repeat run
                // from failing on existing tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AppInfo` (`name` TEXT NOT NULL, `icon` TEXT NOT NULL, `sort` INTEGER NOT NULL, `packageName` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`createTime` INTEGER NOT NULL, `read` INTEGER NOT NULL, `type` INTEGER NOT NULL, `messageId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `resolution_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `dpi` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This is the same string passed as the identity hash to RoomOpenHelper, so the
                // two must change together or the next open sees a mismatch; one fixed id with
                // INSERT OR REPLACE keeps a single row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bf35defb89982a22dfeaed6037f3315c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `AppInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `Message`");
                _db.execSQL("DROP TABLE IF EXISTS `resolution_info`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, and then the loop is
                // skipped.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialised and before
                // callbacks run, so both work on this open connection.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each column is (name, SQL type, not-null, primary-key position), where 1 marks
                // the primary key column and 0 a non-key one. The expected TableInfo is compared
                // with what TableInfo.read finds in the migrated file, and any difference in
                // columns, foreign keys or indices throws IllegalStateException showing both, so
                // the app stops instead of running on a schema unlike its entities.
                final HashMap<String, TableInfo.Column> _appInfoColumns =
                        new HashMap<>(4);
                _appInfoColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _appInfoColumns.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
                _appInfoColumns.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
                _appInfoColumns.put("packageName", new TableInfo.Column("packageName", "INTEGER", true, 1));
                final HashSet<TableInfo.ForeignKey> _appInfoForeignKeys
                        = new HashSet<>(0);
                final HashSet<TableInfo.Index> _appInfoIndices
                        = new HashSet<>(0);
                final TableInfo _appInfoExpected = new TableInfo("AppInfo", _appInfoColumns,
                        _appInfoForeignKeys, _appInfoIndices);
                final TableInfo _appInfoFound = TableInfo
                        .read(_db, "AppInfo");
                if (!_appInfoExpected.equals(_appInfoFound)) {
                    throw new IllegalStateException(
                            "Migration didn't properly handle AppInfo(com.ralmemex.xmaster.db.entity.AppInfo).\n"
                                    + " Expected:\n" + _appInfoExpected + "\n"
                                    + " Found:\n" + _appInfoFound);
                }
                final HashMap<String, TableInfo.Column> _messageColumns =
                        new HashMap<>(6);
                _messageColumns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _messageColumns.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
                _messageColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _messageColumns.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1));
                _messageColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _messageColumns.put("content", new TableInfo.Column("content", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _messageForeignKeys
                        = new HashSet<>(0);
                final HashSet<TableInfo.Index> _messageIndices
                        = new HashSet<>(0);
                final TableInfo _messageExpected = new TableInfo("Message", _messageColumns,
                        _messageForeignKeys, _messageIndices);
                final TableInfo _messageFound
                        = TableInfo.read(_db, "Message");
                if (!_messageExpected.equals(_messageFound)) {
                    throw new IllegalStateException(
                            "Migration didn't properly handle Message(com.ralmemex.xmaster.db.entity.Message).\n"
                                    + " Expected:\n" + _messageExpected + "\n"
                                    + " Found:\n" + _messageFound);
                }
                final HashMap<String, TableInfo.Column>
                        _resolutionInfoColumns
                        = new HashMap<>(4);
                _resolutionInfoColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _resolutionInfoColumns.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
                _resolutionInfoColumns.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
                _resolutionInfoColumns.put("dpi", new TableInfo.Column("dpi", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _resolutionInfoForeignKeys
                        = new HashSet<>(0);
                final HashSet<TableInfo.Index> _resolutionInfoIndices
                        = new HashSet<>(0);
                final TableInfo _resolutionInfoExpected = new TableInfo("resolution_info",
                        _resolutionInfoColumns, _resolutionInfoForeignKeys, _resolutionInfoIndices);
                final TableInfo _resolutionInfoFound
                        = TableInfo.read(_db, "resolution_info");
                if (!_resolutionInfoExpected.equals(_resolutionInfoFound)) {
                    throw new IllegalStateException(
                            "Migration didn't properly handle resolution_info(com.ralmemex.xmaster.db.entity.ResolutionBean).\n"
                                    + " Expected:\n" + _resolutionInfoExpected + "\n"
                                    + " Found:\n" + _resolutionInfoFound);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {

            }

        }, "bf35defb89982a22dfeaed6037f3315c", "d5e5f3db22dd94f1889a28bb15915ce6");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(delegate)
                .build();
        // The configured factory builds the real open helper; the RoomOpenHelper passed as its
        // callback runs the create, open and migration steps above when the database is first
        // opened.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the database allows main-thread queries, since the
        // deletes below do disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so a
        // failure in any DELETE rolls all three back.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AppInfo`");
            _db.execSQL("DELETE FROM `Message`");
            _db.execSQL("DELETE FROM `resolution_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views both maps are empty; only the table names passed after
        // them can be observed, so a table left out here would never report changes.
        final HashMap<String, String> _shadowTablesMap
                = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppInfo",
                "Message", "resolution_info");
    }

    @Override
    public ResolutionDao resolutionDao() {
        // Double-checked locking: this unsynchronized read skips the lock once the DAO exists, and
        // the second check inside the lock stops two threads that both saw null from building two
        // instances.
        if (resolutionDao != null) {
            return resolutionDao;
        } else {
            synchronized (this) {
                if (resolutionDao == null) {
                    resolutionDao = new ResolutionDaoImpl(this);
                }
                return resolutionDao;
            }
        }
    }
}
