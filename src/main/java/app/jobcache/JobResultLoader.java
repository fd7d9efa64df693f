package app.jobcache;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class JobResultLoader {
    public static final HashMap instances = new HashMap<>();
    public final ExecutorService executor;
    public final JobStore store;

    public Task task;

    public JobResultLoader (ExecutorService executor, JobStore store) {
        this.executor = executor;
        this.store = store;
        this.task = null;
    }

    /**
     * A new read starts when there is no task yet, or when the current one has finished or was
     * cancelled. A read still running is returned unchanged.
     */
    public synchronized Task<JobFileContent> getResult () {
        if (this.task == null || this.task.isComplete()) {
            this.task = Tasks.call(executor, new ReadJobFileTask(this.store));
        }
        return this.task;
    }
}
