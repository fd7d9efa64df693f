/*
 * An Action that, when run, calls refreshQueue(true) on the JobManager stored at construction.
 */
package app.jobdata;

import io.reactivex.rxjava3.functions.Action;

public final class ResumeQueueTask implements Action {

    public final JobManager manager;

    public ResumeQueueTask(JobManager jobManager) {
        this.manager = jobManager;
    }

    @Override
    public final void run() {
        manager.refreshQueue(true);
    }
}
