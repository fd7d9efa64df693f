/*
 * A Runnable that shows or hides the swipe-refresh spinner of JobLogsActivity, according to the
 * flag given when it is built; PostRefreshTask posts it with false.
 */
package app.jobs;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

public final class SetRefreshingTask implements Runnable {
    public final JobLogsActivity activity;
    public final boolean refreshing;

    public SetRefreshingTask (JobLogsActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public final void run () {
        ((SwipeRefreshLayout) activity.findCachedView(R.id.swipeRefreshLayout)).setRefreshing(refreshing);
    }
}
