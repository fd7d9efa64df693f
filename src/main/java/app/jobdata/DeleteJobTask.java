/*
 * An Rx Action, so the delete runs through the manager's repository on whatever thread executes
 * it.
 */
package app.jobdata;

import io.reactivex.rxjava3.functions.Action;

public final class DeleteJobTask implements Action {

    public final JobManager manager;

    public final long jobId;

    public DeleteJobTask(JobManager jobManager, long jobId) {
        this.manager = jobManager;
        this.jobId = jobId;
    }

    @Override
    public final void run() {
        // The job whose _id equals jobId is deleted.
        manager.repository.deleteById(jobId);
    }
}
