package app.jobs;

import android.view.View;

import com.hk.synovel.media.R;

import app.jobdata.Job;

/**
 * Asks for confirmation before the job output is deleted. "Yes" hands the job to
 * DeleteJobListener, and "Cancel" just closes the dialog.
 */
public final class DeleteConfirmListener implements View.OnClickListener {
    public final JobDetailFragment owner;

    public DeleteConfirmListener (JobDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick (View view) {
        CharSequence path;

        JobDetailFragment owner = this.owner;
        Job job = owner.job;
        path = owner.getFilePath(job);
        // An unknown path appears as an empty string in the message.
        if (path == null) {
            path = "";
        }

        androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(owner.context);
        builder.g(R.string.dialog_confirm_delete_job_output);

        path = owner.context.getString(R.string.dialog_confirm_delete_job_output_mess, path);

        builder.a.f = path;
        builder.e(R.string.action_yes, new DeleteJobListener(owner, job));
        builder.c(R.string.action_cancel, null);

        builder.i();
    }
}
