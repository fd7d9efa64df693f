package app.jobcache;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import app.tasks.AsyncResult;
import app.tasks.AsyncRunner;
import app.tasks.ResultTask;

public final class JobResultLoader {
    public static final HashMap instances = new HashMap<>();
    public final ExecutorService executor;
    public final JobStore store;

    public AsyncResult task;

    public JobResultLoader (ExecutorService executor, JobStore store) {
        this.executor = executor;
        this.store = store;
        this.task = null;
    }

    /**
     * A new read starts only when there is no task yet, or when the current one is busy and not
     * cancelled. Otherwise the existing task is returned unchanged.
     */
    public synchronized ResultTask<MainFragment> getResult () {
        if (this.task == null || (this.task.isBusy() && !this.task.isCancelled())) {
            this.task = (AsyncResult) AsyncRunner.call(executor, new ReadJobFileTask(this.store));
        }
        return this.task;
    }
}
