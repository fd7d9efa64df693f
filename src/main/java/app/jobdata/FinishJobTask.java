package app.jobdata;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Action;

public final class FinishJobTask implements Action {

    public final JobManager manager;

    public final Job job;

    public FinishJobTask(JobManager jobManager, Job job) {
        this.manager = jobManager;
        this.job = job;
    }

    @Override
    public final void run() {
        JobManager jobManager = this.manager;
        Job job = this.job;
        Intrinsics.checkNotNullParameter(jobManager, "this$0");
        Intrinsics.checkNotNullParameter(job, "$job");
        // Passes true only for status 4 or 5, the same values that deleteFinished and getFinished
        // treat as finished.
        jobManager.refreshQueue(job.status == 5 || job.status == 4);
    }
}
