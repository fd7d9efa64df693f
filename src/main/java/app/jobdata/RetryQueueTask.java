/*
 * An Action that, when run, calls refreshQueue(true) on the stored JobManager.
 */
package app.jobdata;

import io.reactivex.rxjava3.functions.Action;

public final class RetryQueueTask implements Action {

    public final JobManager manager;

    public RetryQueueTask(JobManager jobManager) {
        this.manager = jobManager;
    }

    @Override
    public final void run() {
        manager.refreshQueue(true);
    }
}
