/*
 * Positive-button handler for the confirmation that DeleteConfirmListener builds; it deletes the
 * captured job through its fragment and passes true as the last argument.
 */
package app.jobs;

import android.content.DialogInterface;

import app.jobdata.Job;

public final class DeleteJobListener implements DialogInterface.OnClickListener {
    public final JobDetailFragment owner;
    public final Job job;

    public DeleteJobListener (JobDetailFragment owner, Job job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) {
        owner.deleteJob(owner.getContext(), job, true);
    }
}
