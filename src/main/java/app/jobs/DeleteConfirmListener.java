/*
 * Asks the user to confirm deleting the output of the job shown in JobDetailFragment, naming its
 * file path in the message. Yes hands off to DeleteJobListener; Cancel only closes the dialog.
 */
package app.jobs;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.hk.synovel.media.R;

import app.jobdata.Job;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final JobDetailFragment owner;

    public DeleteConfirmListener (JobDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick (View view) {
        CharSequence path;

        Job job = owner.job;
        path = owner.getFilePath(job);
        // An unknown path is shown as an empty string so the message can still be formatted.
        if (path == null) {
            path = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
        builder.setTitle(R.string.dialog_confirm_delete_job_output);

        path = owner.getContext().getString(R.string.dialog_confirm_delete_job_output_mess, path);

        builder.setMessage(path);
        // The job is captured now, so Yes deletes this job even if the fragment shows another one
        // later.
        builder.setPositiveButton(R.string.action_yes, new DeleteJobListener(owner, job));
        builder.setNegativeButton(R.string.action_cancel, null);

        builder.show();
    }
}
