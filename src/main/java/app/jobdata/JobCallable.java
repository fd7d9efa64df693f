package app.jobdata;

import checks.NullChecks;

import java.util.concurrent.Callable;

public final class JobCallable implements Callable {

    public final JobManager manager;

    public final Job job;

    public JobCallable(JobManager manager, Job job) {
        this.manager = manager;
        this.job = job;
    }

    /**
     * The job is checked before the insert runs; the insert result is returned unchanged as the
     * call's value.
     */
    @Override
    public final Object call() {
        JobManager jobManager = this.manager;
        Job job = this.job;
        NullChecks.checkParameter(job, "$job");
        return jobManager.repository.insert(job);
    }
}
