/*
 * An Action that, when run, calls refreshQueue with true if the stored job's status is 4 or 5,
 * otherwise false.
 */
package app.jobdata;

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
        manager.refreshQueue(job.status == 5 || job.status == 4);
    }
}
