package app.jobdata;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(job, "$job");
        return jobManager.repository.insert(job);
    }
}
