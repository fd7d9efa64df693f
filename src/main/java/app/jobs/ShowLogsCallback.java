package app.jobs;

import android.view.View;
import android.widget.TextView;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import app.reactive.ResultCallback;

/**
 * Shows the loaded log text and hides the error message. The result must be a String.
 */
public final class ShowLogsCallback implements ResultCallback {
    public final JobLogsActivity activity;

    public ShowLogsCallback (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult (Object result) {
        JobLogsActivity activity = this.activity;
        String content = (String) result;
        activity.findCachedView(R.id.tvLogs).clearFocus();
        ((TextView) activity.findCachedView(R.id.tvLogs)).setText(content);
        activity.findCachedView(R.id.tvErrorMessage).setVisibility(View.GONE);
    }
}
