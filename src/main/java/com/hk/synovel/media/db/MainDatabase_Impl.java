/*
 * Opens the job database. createOpenHelper gives the platform's SQLite helper a RoomOpenHelper
 * whose delegate does three jobs: it creates tbl_jobs and the master table on a first open, checks
 * the columns of tbl_jobs on later opens, and on every open stores the handle, starts the
 * invalidation tracker and runs the registered callbacks. The invalidation tracker watches
 * tbl_jobs only. clearAllTables empties that table and compacts the file. getDao builds one
 * JobDaoImpl on first use and returns that same object to every later caller.
 */
package com.hk.synovel.media.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.jobdata.JobDaoImpl;
import app.jobdata.JobRepository;

/**
 * The implementation Room's annotation processor generates for MainDatabase (version 1, one
 * table, tbl_jobs); Room.databaseBuilder finds it by name.
 */
public final class MainDatabase_Impl extends MainDatabase {
    /**
     * Set at most once, by getDao. It is volatile so that a thread which sees a non-null value
     * also sees a fully built object.
     */
    private volatile JobRepository _jobRepository;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. The two strings are the identity hashes that RoomOpenHelper
        // compares with room_master_table on open. The first must equal the hash written in
        // createAllTables, or an existing file fails the identity check.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns, types and NOT NULL flags must match onValidateSchema exactly, or
                // every later open of a file made here fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_jobs` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `status` INTEGER NOT NULL, `status_detail` TEXT, `command` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A single fixed row, id 42, holds the identity hash; INSERT OR REPLACE keeps it
                // to one row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d3a2c0e8b7f4a91c6e2d8f0b1a7c3e4')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the job table is dropped; room_master_table stays, and createAllTables
                // writes its row again.
                _db.execSQL("DROP TABLE IF EXISTS `tbl_jobs`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The user callbacks run last, in the order they were added, after the handle and
                // the invalidation tracker are in place.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTblJobs = new HashMap<String, TableInfo.Column>(5);
                // The arguments are name, type, not-null, position in the primary key (1 for _id,
                // 0 for the rest), default value and origin. Besides _id, status is the only
                // not-null column.
                _columnsTblJobs.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblJobs.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblJobs.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblJobs.put("status_detail", new TableInfo.Column("status_detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblJobs.put("command", new TableInfo.Column("command", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblJobs = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblJobs = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblJobs = new TableInfo("tbl_jobs", _columnsTblJobs, _foreignKeysTblJobs, _indicesTblJobs);
                // TableInfo.read takes the columns, foreign keys and indices of the file as it
                // stands. Any difference, such as a dropped column or a changed type, fails the
                // check below.
                final TableInfo _existingTblJobs = TableInfo.read(_db, "tbl_jobs");
                if (!_infoTblJobs.equals(_existingTblJobs)) {
                    // A false result makes the open fail with this text, which names the entity
                    // class and prints both schemas.
                    return new RoomOpenHelper.ValidationResult(false, "tbl_jobs(app.jobdata.Job).\n"
                            + " Expected:\n" + _infoTblJobs + "\n"
                            + " Found:\n" + _existingTblJobs);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d3a2c0e8b7f4a91c6e2d8f0b1a7c3e4", "a8f1e6c2d9b34f7e8c1a5d6b2e9f0c3a");
        // When configuration.name is null, the database is in memory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables and no views, so only writes to tbl_jobs are tracked.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_jobs");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The DELETE runs inside a transaction, so the rows go all at once or not at all.
            _db.execSQL("DELETE FROM `tbl_jobs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint cursor is closed at once. VACUUM can't run inside a transaction, so
            // it is skipped while a caller's outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public JobRepository getDao() {
        // This is the fast path, without the lock. The second check inside the block stops two
        // threads that both saw null from building two instances.
        if (_jobRepository != null) {
            return _jobRepository;
        }
        synchronized (this) {
            if (_jobRepository == null) {
                _jobRepository = new JobDaoImpl(this);
            }
            return _jobRepository;
        }
    }
}
