/*
 * Handles view clicks on kind. Kind 0 only emits the expand event of a ConfigurationFragment's
 * view model. Any other kind opens JobLogsActivity for the JobDetailFragment's job, passing its id
 * and title.
 */
package app.createjob;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.jobdata.Job;
import app.jobs.JobDetailFragment;

import kotlin.jvm.internal.Intrinsics;

import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

public final class JobLogsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public JobLogsClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConfigurationFragment configurationFragment = (ConfigurationFragment) this.target;
                configurationFragment.getViewModel().expandEvent.setValue(new Object());
                return;
            default:
                JobDetailFragment jobDetailFragment = (JobDetailFragment) this.target;
                // The context comes from the clicked view, not from the fragment.
                Context context = view.getContext();
                Job job = jobDetailFragment.job;
                // job is read and null-checked twice, once for the id and once for the title; a
                // null job throws a NullPointerException before any activity starts.
                Intrinsics.checkNotNull(job);
                long jobId = job.id;
                Job titleJob = jobDetailFragment.job;
                Intrinsics.checkNotNull(titleJob);
                String jobTitle = titleJob.title;
                // Both extra keys carry the "JobLogsActivity:" prefix, so the reading side must
                // use those exact strings.
                context.startActivity(new Intent(context, JobLogsActivity.class).putExtra("JobLogsActivity:jobId", jobId).putExtra("JobLogsActivity:jobTitle", jobTitle));
                return;
        }
    }
}
