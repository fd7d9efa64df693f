package app.jobdata;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Action;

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
        Intrinsics.checkNotNullParameter(jobManager, "this$0");
        // delayMillis is used as a row id: the job whose _id equals it is deleted.
        jobManager.repository.deleteById(j);
    }
}
