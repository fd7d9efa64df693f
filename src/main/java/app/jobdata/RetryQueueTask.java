package app.jobdata;

import checks.NullChecks;

import reactive.Action;

public final class RetryQueueTask implements Action {

    public final JobManager manager;

    public RetryQueueTask(JobManager jobManager) {
        this.manager = jobManager;
    }

    @Override
    public final void run() {
        JobManager jobManager = this.manager;
        NullChecks.checkParameter(jobManager, "this$0");
        // Always passes true, the same as ResumeQueueTask.
        jobManager.refreshQueue(true);
    }
}
