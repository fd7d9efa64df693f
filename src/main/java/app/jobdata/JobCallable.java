package app.jobdata;

import java.util.concurrent.Callable;

public final class JobCallable implements Callable {

    public final JobManager manager;

    public final Job job;

    public JobCallable(JobManager manager, Job job) {
        this.manager = manager;
        this.job = job;
    }

    /**
     * The insert result is returned unchanged as the call's value.
     */
    @Override
    public final Object call() {
        return manager.repository.insert(job);
    }
}
