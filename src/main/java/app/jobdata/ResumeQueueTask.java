package app.jobdata;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Action;

public final class ResumeQueueTask implements Action {

    public final JobManager manager;

    public ResumeQueueTask(JobManager jobManager) {
        this.manager = jobManager;
    }

    @Override
    public final void run() {
        JobManager jobManager = this.manager;
        Intrinsics.checkNotNullParameter(jobManager, "this$0");
        // Always passes true, the same as RetryQueueTask.
        jobManager.refreshQueue(true);
    }
}
