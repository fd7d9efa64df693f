package app.jobs;

import android.content.DialogInterface;

import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import java.util.List;

import app.jobdata.Job;

/**
 * On OK, switches to the job at the chosen index and passes that job's name along. selected is
 * shared with SelectionListener; with no row chosen (-1) the screen stays on its job.
 */
public final class SwitchJobOkListener implements DialogInterface.OnClickListener {
    public final JobLogsActivity activity;
    public final List<Job> jobs;
    public final Integer[] selected;
    public final String[] options;

    public SwitchJobOkListener (JobLogsActivity activity, List<Job> jobs, Integer[] selected, String[] options) {
        this.activity = activity;
        this.jobs = jobs;
        this.selected = selected;
        this.options = options;
    }

    @Override
    public final void onClick (DialogInterface di, int which) {
        if (selected[0] < 0) {
            return;
        }
        activity.switchJob(jobs.get(selected[0]).id, options[selected[0]]);
    }
}
