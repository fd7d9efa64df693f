/*
 * Implements JobRepository over the tbl_jobs table through Room. Insert, update and both deletes
 * run synchronously: each asserts it is off the main thread and wraps one statement in a
 * transaction that is committed only if the statement returns normally, otherwise rolled back by
 * endTransaction. getFinished also reads synchronously, while the other reads return a Single or
 * Flowable whose query runs only when subscribed. Every read maps rows the same way: title and
 * status_detail may be null, and the command text goes back through the same converter that turns
 * JobData into text on insert and update.
 */
package app.jobdata;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import util.CommandConverter;

public final class JobDaoImpl implements JobRepository {
    /**
     * Every statement, transaction and query goes through this database, and its query executor
     * also backs the scheduler built in observeUnfinished.
     */
    public final RoomDatabase db;
    /**
     * Built once in the constructor and reused; each delete acquires the statement and releases it
     * in finally, so it is handed back even when the delete throws.
     */
    public final DeleteByIdStatement deleteByIdStatement;
    public final DeleteFinishedStatement deleteFinishedStatement;
    public final EntityInsertionAdapter insertAdapter;
    /**
     * One converter serves both directions: fromCommand when binding column 5 on insert and
     * update, toCommand when reading the command column back.
     */
    public final CommandConverter converter = new CommandConverter();
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public JobDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {

            @Override
            public final String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL rather than 0, so a new Job with id 0 is
                // inserted without an explicit _id; OR ABORT makes a constraint conflict fail the
                // statement with an exception.
                return "INSERT OR ABORT INTO `tbl_jobs` (`_id`,`title`,`status`,`status_detail`,`command`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object obj) {
                Job job = (Job) obj;
                statement.bindLong(1, job.id);
                String title = job.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                statement.bindLong(3, job.status);
                String statusDetail = job.statusDetail;
                if (statusDetail == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, statusDetail);
                }
                statement.bindString(5, JobDaoImpl.this.converter.fromCommand(job.command));
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {

            @Override
            public final String createQuery() {
                // Every column, _id included, is rewritten, and the row is matched on _id; since
                // placeholders 1 and 6 receive the same job.id, the row keeps its id.
                return "UPDATE OR ABORT `tbl_jobs` SET `_id` = ?,`title` = ?,`status` = ?,`status_detail` = ?,`command` = ? WHERE `_id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object obj) {
                Job job = (Job) obj;
                statement.bindLong(1, job.id);
                String title = job.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                statement.bindLong(3, job.status);
                String statusDetail = job.statusDetail;
                if (statusDetail == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, statusDetail);
                }
                statement.bindString(5, JobDaoImpl.this.converter.fromCommand(job.command));
                // Binds the WHERE _id; a Job whose id matches no row updates nothing and raises no
                // error.
                statement.bindLong(6, job.id);
            }
        };
        this.deleteByIdStatement = new DeleteByIdStatement(database);
        this.deleteFinishedStatement = new DeleteFinishedStatement(database);
    }

    @Override
    public final void deleteFinished() {
        this.db.assertNotMainThread();
        SupportSQLiteStatement statement = this.deleteFinishedStatement.acquire();
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Reached only if the delete did not throw; without it, endTransaction rolls the
            // delete back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteFinishedStatement.release(statement);
        }
    }

    @Override
    public final void deleteById(long id) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        statement.bindLong(1, id);
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByIdStatement.release(statement);
        }
    }

    @Override
    public final Flowable<List<Job>> observeUnfinished() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tbl_jobs WHERE status != 4 AND status != 5\n        ORDER BY status DESC, _id ASC", 0);
        RoomDatabase database = this.db;
        String[] tables = {"tbl_jobs"};
        Callable<List<Job>> callable = new Callable<List<Job>>() {

            @Override
            public List<Job> call() {
                // Runs on the query executor's scheduler; the cursor is closed in finally even if
                // a column lookup throws.
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int statusDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status_detail");
                    int commandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "command");
                    // The list is presized to the row count; an empty result gives an empty list,
                    // which is still emitted.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String commandText = null;
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        int status = cursor.getInt(statusIndex);
                        String statusDetail = cursor.isNull(statusDetailIndex) ? null : cursor.getString(statusDetailIndex);
                        if (!cursor.isNull(commandIndex)) {
                            commandText = cursor.getString(commandIndex);
                        }
                        // toCommand receives null when the command column is NULL, so the
                        // converter decides what a missing command becomes.
                        JobData command = JobDaoImpl.this.converter.toCommand(commandText);
                        arrayList.add(new Job(id, title, status, statusDetail, command));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        };
        Executor executor = database.getQueryExecutor();
        Scheduler scheduler = Schedulers.from(executor);
        // The list returned is never null, so each run of this Maybe yields one list rather than
        // completing empty.
        final Maybe<List<Job>> source = Maybe.fromCallable(callable);
        // Subscription, unsubscription and delivery all use one scheduler built over the
        // database's query executor.
        Flowable<Object> created = RxRoom.createFlowable(database, tables).subscribeOn(scheduler);
        Flowable<Object> observed = created.unsubscribeOn(scheduler).observeOn(scheduler);
        // Each signal from tbl_jobs is flat-mapped to a fresh run of the callable.
        return observed.flatMapMaybe(signal -> source);
    }

    @Override
    public final Single getFirstWithStatusZero() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tbl_jobs WHERE status == 0 ORDER BY _id ASC LIMIT 1", 0);
        return Single.fromCallable(new Callable<Job>() {

            @Override
            public Job call() {
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int statusDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status_detail");
                    int commandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "command");
                    Job job = null;
                    String commandText = null;
                    // moveToFirst is false when no row has status 0, which leaves job null and
                    // leads to the exception below.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        int status = cursor.getInt(statusIndex);
                        String statusDetail = cursor.isNull(statusDetailIndex) ? null : cursor.getString(statusDetailIndex);
                        if (!cursor.isNull(commandIndex)) {
                            commandText = cursor.getString(commandIndex);
                        }
                        JobData command = JobDaoImpl.this.converter.toCommand(commandText);
                        job = new Job(id, title, status, statusDetail, command);
                    }
                    if (job != null) {
                        return job;
                    }
                    // The empty case reaches the subscriber as an error carrying the SQL text, not
                    // as a null value.
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public final long insert(Job job) {
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        long rowId;
        try {
            // Binds, returns the new row id from executeInsert, and gives the statement back to
            // the adapter before the transaction ends, even on failure.
            rowId = this.insertAdapter.insertAndReturnId(job);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        return rowId;
    }

    @Override
    public final List<Job> getFinished() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tbl_jobs WHERE status == 4 OR status == 5\n        ORDER BY _id DESC", 0);
        this.db.assertNotMainThread();
        Cursor cursor = this.db.query(query);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int statusDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status_detail");
            int commandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "command");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String commandText = null;
                long id = cursor.getLong(idIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                int status = cursor.getInt(statusIndex);
                String statusDetail = cursor.isNull(statusDetailIndex) ? null : cursor.getString(statusDetailIndex);
                if (!cursor.isNull(commandIndex)) {
                    commandText = cursor.getString(commandIndex);
                }
                JobData command = this.converter.toCommand(commandText);
                arrayList.add(new Job(id, title, status, statusDetail, command));
            }
            return arrayList;
        } finally {
            cursor.close();
            // Unlike the deferred reads, this query runs once, so it is released here together
            // with the cursor.
            query.release();
        }
    }

    @Override
    public final Single getByStatus(final int... statuses) {
        StringBuilder builder = new StringBuilder("SELECT * FROM tbl_jobs WHERE status IN (");
        int length = statuses.length;
        // One placeholder per status: statuses {0, 3} build "IN (?,?)", with 0 bound at index 1
        // and 3 at index 2.
        StringUtil.appendPlaceholders(builder, length);
        builder.append(")");
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), length);
        int i = 1;
        // Values are bound when getByStatus is called, not at subscription, so changing the
        // caller's array afterwards does not alter the query.
        for (int status : statuses) {
            query.bindLong(i, status);
            i++;
        }
        return Single.fromCallable(new Callable<List<Job>>() {

            @Override
            public List<Job> call() {
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int statusDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status_detail");
                    int commandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "command");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String commandText = null;
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        int status = cursor.getInt(statusIndex);
                        String statusDetail = cursor.isNull(statusDetailIndex) ? null : cursor.getString(statusDetailIndex);
                        if (!cursor.isNull(commandIndex)) {
                            commandText = cursor.getString(commandIndex);
                        }
                        JobData command = JobDaoImpl.this.converter.toCommand(commandText);
                        arrayList.add(new Job(id, title, status, statusDetail, command));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public final void update(Job job) {
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            this.updateAdapter.handle(job);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public final Single getFirstWithStatusThree() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tbl_jobs WHERE status == 3 ORDER BY _id ASC LIMIT 1", 0);
        return Single.fromCallable(new Callable<Job>() {

            @Override
            public Job call() {
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int statusDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status_detail");
                    int commandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "command");
                    Job job = null;
                    String commandText = null;
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        int status = cursor.getInt(statusIndex);
                        String statusDetail = cursor.isNull(statusDetailIndex) ? null : cursor.getString(statusDetailIndex);
                        if (!cursor.isNull(commandIndex)) {
                            commandText = cursor.getString(commandIndex);
                        }
                        JobData command = JobDaoImpl.this.converter.toCommand(commandText);
                        job = new Job(id, title, status, statusDetail, command);
                    }
                    if (job != null) {
                        return job;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }
}
