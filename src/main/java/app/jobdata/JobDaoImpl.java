package app.jobdata;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;

import dbutil.CursorUtil;

import executors.ExecutorTaskScheduler;

import flow.Stream;
import flow.TaskScheduler;

import flowops.CreatedStream;
import flowops.FlatMapStream;
import flowops.UnsubscribeOnStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import persistence.Database;
import persistence.EntityAdapter;
import persistence.Query;
import persistence.ResultMapper;
import persistence.RxQueries;
import persistence.TableChangeSource;

import schedulers.SchedulerProvider;

import sources.CallableSource;

import sqlite.Statement;

import sqlutil.Placeholders;

import util.CommandConverter;

import validation.ArgumentChecks;

/**
 * Reads and writes tbl_jobs. Each write checks it is off the main thread and runs in its own
 * transaction. The query Callables read the cursor only when called. Their Query is released in
 * finalize, so it stays held until the Callable is garbage collected.
 */
public final class JobDaoImpl implements JobRepository {
    public final Database db;
    public final DeleteByIdStatement deleteByIdStatement;
    public final DeleteFinishedStatement deleteFinishedStatement;
    public final EntityAdapter insertAdapter;
    public final CommandConverter converter = new CommandConverter();
    public final EntityAdapter updateAdapter;

    public JobDaoImpl(Database database) {
        this.db = database;
        this.insertAdapter = new EntityAdapter(database) {

            @Override
            public final String createQuery() {
                // nullif binds an id of 0 as NULL, which leaves the key for SQLite to assign. Any
                // other id is used as given, and a conflict aborts the statement.
                return "INSERT OR ABORT INTO `tbl_jobs` (`_id`,`title`,`status`,`status_detail`,`command`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public final void bind(Statement statement, Object obj) {
                Job job = (Job) obj;
                // Argument indexes follow the column list: 1 _id, 2 title, 3 status, 4
                // status_detail, 5 command.
                statement.bindLong(1, job.id);
                String title = job.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                statement.bindLong(3, (long) job.status);
                String statusDetail = job.statusDetail;
                if (statusDetail == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, statusDetail);
                }
                // Unlike title and status_detail, command has no null branch; it is always bound
                // as the converter's string.
                statement.bindString(5, JobDaoImpl.this.converter.fromCommand(job.command));
            }
        };
        this.updateAdapter = new EntityAdapter(database) {

            @Override
            public final String createQuery() {
                // The first five arguments match the insert, and the sixth is the WHERE key.
                return "UPDATE OR ABORT `tbl_jobs` SET `_id` = ?,`title` = ?,`status` = ?,`status_detail` = ?,`command` = ? WHERE `_id` = ?";
            }

            @Override
            public final void bind(Statement statement, Object obj) {
                Job job = (Job) obj;
                statement.bindLong(1, job.id);
                String title = job.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                statement.bindLong(3, (long) job.status);
                String statusDetail = job.statusDetail;
                if (statusDetail == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, statusDetail);
                }
                statement.bindString(5, JobDaoImpl.this.converter.fromCommand(job.command));
                // The same id is bound again for the WHERE clause, so _id is rewritten to its
                // current value.
                statement.bindLong(6, job.id);
            }
        };
        this.deleteByIdStatement = new DeleteByIdStatement(database);
        this.deleteFinishedStatement = new DeleteFinishedStatement(database);
    }

    @Override
    public final void deleteFinished() {
        // Throws on the main thread before the shared statement is acquired.
        this.db.assertNotMainThread();
        Statement statement = this.deleteFinishedStatement.acquire();
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released, and both happen even if the
            // delete throws.
            this.db.endTransaction();
            this.deleteFinishedStatement.release(statement);
        }
    }

    @Override
    public final void deleteById(long id) {
        this.db.assertNotMainThread();
        Statement statement = this.deleteByIdStatement.acquire();
        // The id is bound before the transaction opens, so a bind failure leaves no open
        // transaction.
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

    /**
     * Lists jobs whose status is neither 4 nor 5, highest status first and then lowest _id. The
     * list is built again from the callable for each change signal on tbl_jobs.
     */
    @Override
    public final Stream<List<Job>> observeUnfinished() {
        final Query query = Query.acquire("SELECT * FROM tbl_jobs WHERE status != 4 AND status != 5\n        ORDER BY status DESC, _id ASC", 0);
        Database database = this.db;
        String[] tables = {"tbl_jobs"};
        Callable<List<Job>> callable = new Callable<List<Job>>() {

            @Override
            public List<Job> call() {
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    // Columns are looked up by name once per call, so their order in the table
                    // does not matter.
                    int idIndex = CursorUtil.columnIndex(cursor, "_id");
                    int titleIndex = CursorUtil.columnIndex(cursor, "title");
                    int statusIndex = CursorUtil.columnIndex(cursor, "status");
                    int statusDetailIndex = CursorUtil.columnIndex(cursor, "status_detail");
                    int commandIndex = CursorUtil.columnIndex(cursor, "command");
                    // Sized to the row count; no rows give an empty list, never null.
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
                        // toCommand also receives null when the command column is NULL.
                        JobCommand command = JobDaoImpl.this.converter.toCommand(commandText);
                        arrayList.add(new Job(id, title, status, statusDetail, command));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here; the Query is kept so the callable can run
                    // again.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        };
        Object nothing = RxQueries.NOTHING;
        Executor executor = database.executor;
        TaskScheduler defaultScheduler = SchedulerProvider.DEFAULT;
        ExecutorTaskScheduler scheduler = new ExecutorTaskScheduler(executor);
        CallableSource source = new CallableSource<>(callable);
        TableChangeSource changeSource = new TableChangeSource(tables, database);
        int bufferSize = Stream.bufferSize;
        // Subscription, unsubscription and delivery all use one scheduler built over
        // database.executor.
        Stream created = new CreatedStream<>(changeSource).runOn(scheduler);
        Stream observed = new UnsubscribeOnStream<>(created, scheduler).deliverOn(scheduler);
        ResultMapper mapper = new ResultMapper(source);
        ArgumentChecks.requirePositive(Integer.MAX_VALUE, "maxConcurrency");
        // Each signal from tbl_jobs is flat-mapped through the mapper that wraps the callable
        // source.
        return new FlatMapStream<>(observed, mapper);
    }

    /**
     * Yields the job with status 0 and the lowest _id. If there is none, the callable throws
     * EmptyResultSetException rather than returning null.
     */
    @Override
    public final androidx.activity.result.c_2 getFirstWithStatusZero() {
        final Query query = Query.acquire("SELECT * FROM tbl_jobs WHERE status == 0 ORDER BY _id ASC LIMIT 1", 0);
        return RxQueries.createSingle(new Callable<Job>() {

            @Override
            public Job call() {
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    int idIndex = CursorUtil.columnIndex(cursor, "_id");
                    int titleIndex = CursorUtil.columnIndex(cursor, "title");
                    int statusIndex = CursorUtil.columnIndex(cursor, "status");
                    int statusDetailIndex = CursorUtil.columnIndex(cursor, "status_detail");
                    int commandIndex = CursorUtil.columnIndex(cursor, "command");
                    Job job = null;
                    String commandText = null;
                    // With LIMIT 1 there is at most one row; when moveToFirst is false, job stays
                    // null.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        int status = cursor.getInt(statusIndex);
                        String statusDetail = cursor.isNull(statusDetailIndex) ? null : cursor.getString(statusDetailIndex);
                        if (!cursor.isNull(commandIndex)) {
                            commandText = cursor.getString(commandIndex);
                        }
                        JobCommand command = JobDaoImpl.this.converter.toCommand(commandText);
                        job = new Job(id, title, status, statusDetail, command);
                    }
                    if (job != null) {
                        return job;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.sql);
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
        // The same main-thread check as the deletes; it throws before a transaction is opened.
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        long rowId;
        try {
            EntityAdapter adapter = this.insertAdapter;
            Statement statement = adapter.acquire();
            try {
                adapter.bind(statement, job);
                // Returns the new row id from executeInsert.
                rowId = statement.executeInsert();
            } finally {
                // The statement goes back to the adapter before the transaction ends, even on
                // failure.
                adapter.release(statement);
            }
            // Skipped if binding or the insert throws, so the transaction then ends without being
            // marked successful.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        return rowId;
    }

    /**
     * Runs on the calling thread, which must not be the main thread, and returns finished jobs
     * newest first.
     */
    @Override
    public final List<Job> getFinished() {
        Query query = Query.acquire("SELECT * FROM tbl_jobs WHERE status == 4 OR status == 5\n        ORDER BY _id DESC", 0);
        this.db.assertNotMainThread();
        Cursor cursor = this.db.query(query);
        try {
            int idIndex = CursorUtil.columnIndex(cursor, "_id");
            int titleIndex = CursorUtil.columnIndex(cursor, "title");
            int statusIndex = CursorUtil.columnIndex(cursor, "status");
            int statusDetailIndex = CursorUtil.columnIndex(cursor, "status_detail");
            int commandIndex = CursorUtil.columnIndex(cursor, "command");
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
                JobCommand command = this.converter.toCommand(commandText);
                arrayList.add(new Job(id, title, status, statusDetail, command));
            }
            return arrayList;
        } finally {
            cursor.close();
            // Unlike the Callable-based queries, this Query is released as soon as the read ends.
            query.release();
        }
    }

    /**
     * Without ORDER BY, SQLite gives no set row order. No match yields an empty list, not the
     * error the single-row lookups throw.
     */
    @Override
    public final androidx.activity.result.c_2 getByStatus(final int... statuses) {
        StringBuilder builder = android.support.v4.media.b_2.b("SELECT * FROM tbl_jobs WHERE status IN (");
        int length = statuses.length;
        Placeholders.append(builder, length);
        builder.append(")");
        // The Query holds one argument per status, bound from index 1. For example, statuses {0,
        // 3} bind 0 at index 1 and 3 at index 2.
        final Query query = Query.acquire(builder.toString(), length + 0);
        int i = 1;
        for (int status : statuses) {
            query.bindLong(i, (long) status);
            i++;
        }
        return RxQueries.createSingle(new Callable<List<Job>>() {

            @Override
            public List<Job> call() {
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    int idIndex = CursorUtil.columnIndex(cursor, "_id");
                    int titleIndex = CursorUtil.columnIndex(cursor, "title");
                    int statusIndex = CursorUtil.columnIndex(cursor, "status");
                    int statusDetailIndex = CursorUtil.columnIndex(cursor, "status_detail");
                    int commandIndex = CursorUtil.columnIndex(cursor, "command");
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
                        JobCommand command = JobDaoImpl.this.converter.toCommand(commandText);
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
            EntityAdapter adapter = this.updateAdapter;
            Statement statement = adapter.acquire();
            try {
                adapter.bind(statement, job);
                // The affected-row count is not checked, so an update that matches no row still
                // commits.
                statement.executeUpdateDelete();
            } finally {
                adapter.release(statement);
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * The same as getFirstWithStatusZero, but for status 3: the lowest _id first, or
     * EmptyResultSetException if there is none.
     */
    @Override
    public final androidx.activity.result.c_2 getFirstWithStatusThree() {
        final Query query = Query.acquire("SELECT * FROM tbl_jobs WHERE status == 3 ORDER BY _id ASC LIMIT 1", 0);
        return RxQueries.createSingle(new Callable<Job>() {

            @Override
            public Job call() {
                Cursor cursor = JobDaoImpl.this.db.query(query);
                try {
                    int idIndex = CursorUtil.columnIndex(cursor, "_id");
                    int titleIndex = CursorUtil.columnIndex(cursor, "title");
                    int statusIndex = CursorUtil.columnIndex(cursor, "status");
                    int statusDetailIndex = CursorUtil.columnIndex(cursor, "status_detail");
                    int commandIndex = CursorUtil.columnIndex(cursor, "command");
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
                        JobCommand command = JobDaoImpl.this.converter.toCommand(commandText);
                        job = new Job(id, title, status, statusDetail, command);
                    }
                    if (job != null) {
                        return job;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.sql);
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
