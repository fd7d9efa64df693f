/*
 * An RxJava Action that, when run, posts a SetRefreshingTask with false to the swipe-refresh
 * layout of JobLogsActivity, which stops its refresh spinner from the view's message queue.
 */
package app.jobs;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import io.reactivex.rxjava3.functions.Action;

public final class PostRefreshTask implements Action {

    public final JobLogsActivity activity;

    public PostRefreshTask (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run () {
        ((SwipeRefreshLayout) activity.findCachedView(R.id.swipeRefreshLayout))
                .post(new SetRefreshingTask(activity, false));
    }
}
