/*
 * Forwards a swipe-to-refresh gesture on JobLogsActivity to the activity's refresh method; the
 * listener keeps no state of its own.
 */
package app.jobs;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final JobLogsActivity activity;

    public RefreshListener (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh () {
        this.activity.refresh();
    }
}
