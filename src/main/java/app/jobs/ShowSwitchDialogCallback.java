/*
 * Takes a job list and builds a single-choice dialog of job titles, with the current job
 * preselected. Taps go to SelectionListener and OK goes to SwitchJobOkListener; both share the
 * one-slot selected array, so OK reads the last tapped row.
 */
package app.jobs;

import androidx.appcompat.app.AlertDialog;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import java.util.Iterator;
import java.util.List;

import app.jobdata.Job;
import io.reactivex.rxjava3.functions.Consumer;

public final class ShowSwitchDialogCallback implements Consumer {
    public final Integer[] selected;
    public final JobLogsActivity activity;

    public ShowSwitchDialogCallback (Integer[] selected, JobLogsActivity activity) {
        this.selected = selected;
        this.activity = activity;
    }

    @Override
    public final void accept (Object result) {
        List<Job> jobs = (List) result;

        // options[i] is the title of jobs.get(i), so a dialog row index is also an index into jobs
        // and options.
        String[] options = new String[jobs.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = jobs.get(i).title;
        }
        // Preselect the job whose logs are currently shown, or nothing if it is not listed.
        int index = -1;
        Iterator<Job> iterator = jobs.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Job job = iterator.next();
            // Only the first matching id counts; for example, ids [4, 7, 7] with jobId 7 give
            // index 1.
            if (job.id == activity.jobId) {
                index = i;
                break;
            }
            i++;
        }
        // selected is set before the dialog opens, so OK without a tap uses the preselected row.
        // If none was found, it uses -1, which also leaves no row checked.
        selected[0] = index;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(options, selected[0], new SelectionListener(selected));
        String title = activity.getString(R.string.switch_job_dialog_title);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.action_ok, new SwitchJobOkListener(activity, jobs, selected, options));
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }
}
