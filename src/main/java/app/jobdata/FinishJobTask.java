package app.jobdata;

import checks.NullChecks;

import reactive.Action;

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
        NullChecks.checkParameter(jobManager, "this$0");
        NullChecks.checkParameter(job, "$job");
        // Passes true only for status 4 or 5, the same values that deleteFinished and getFinished
        // treat as finished.
        jobManager.refreshQueue(job.status == 5 || job.status == 4);
    }
}
