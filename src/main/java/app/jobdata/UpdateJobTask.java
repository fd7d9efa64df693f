/*
 * An Action that, when run, passes the Job stored at construction to manager.repository.update.
 */
package app.jobdata;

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
        manager.repository.update(job);
    }
}
