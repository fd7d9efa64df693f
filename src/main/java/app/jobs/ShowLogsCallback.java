/*
 * Success consumer for the log read: it puts the log text into the tvLogs view and hides the
 * tvErrorMessage view.
 */
package app.jobs;

import android.view.View;
import android.widget.TextView;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class ShowLogsCallback implements Consumer {
    public final JobLogsActivity activity;

    public ShowLogsCallback (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept (Object result) {
        // result must be a String, as ReadLogsTask returns; any other type throws
        // ClassCastException.
        String content = (String) result;
        activity.findCachedView(R.id.tvLogs).clearFocus();
        ((TextView) activity.findCachedView(R.id.tvLogs)).setText(content);
        activity.findCachedView(R.id.tvErrorMessage).setVisibility(View.GONE);
    }
}
