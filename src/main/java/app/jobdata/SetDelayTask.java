package app.jobdata;

import checks.NullChecks;

import reactive.Action;

public final class SetDelayTask implements Action {

    public final JobManager manager;

    public final long delayMillis;

    public SetDelayTask(JobManager jobManager, long j) {
        this.manager = jobManager;
        this.delayMillis = j;
    }

    @Override
    public final void run() {
        JobManager jobManager = this.manager;
        long j = this.delayMillis;
        NullChecks.checkParameter(jobManager, "this$0");
        // delayMillis is used as a row id: the job whose _id equals it is deleted.
        jobManager.repository.deleteById(j);
    }
}
