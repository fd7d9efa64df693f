/*
 * An Action whose kind picks both what to do and how to cast target: kind 0 treats it as a
 * JobManager and deletes jobs with status 4 or 5; any other kind treats it as a JobLogsActivity
 * and enables its tvJobTitle view. A target of the wrong type throws ClassCastException.
 */
package app.jobdata;

import android.widget.TextView;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import io.reactivex.rxjava3.functions.Action;

public final class JobTask implements Action {
    public final int kind;
    public final Object target;

    public JobTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override 
    public final void run() {
        switch (kind) {
            case 0:
                JobManager jobManager = (JobManager) target;
                jobManager.repository.deleteFinished();
                return;
            default:
                JobLogsActivity jobLogsActivity = (JobLogsActivity) target;
                ((TextView) jobLogsActivity.findCachedView(R.id.tvJobTitle)).setEnabled(true);
                return;
        }
    }
}
