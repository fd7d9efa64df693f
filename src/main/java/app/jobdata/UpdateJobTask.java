package app.jobdata;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Action;

public final class UpdateJobTask implements Action {

    public final JobManager manager;

    public final Job job;

    public UpdateJobTask(JobManager jobManager, Job job) {
        this.manager = jobManager;
        this.job = job;
    }

    @Override
    public final void run() {
        JobManager jobManager = this.manager;
        Job job = this.job;
        Intrinsics.checkNotNullParameter(jobManager, "this$0");
        Intrinsics.checkNotNullParameter(job, "$job");
        // The update finds the row by job.id, so a job with no stored row changes nothing.
        jobManager.repository.update(job);
    }
}
