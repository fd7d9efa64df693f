package app.jobs;

import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import app.logging.CallbackRegistry;
import app.reactive.ResultCallback;
import app.ui.ToastUtil;

/**
 * Logs the failure and shows its message as a toast. The result must be a Throwable, and its
 * message may be null.
 */
public final class ShowErrorCallback implements ResultCallback {
    public final JobLogsActivity activity;

    public ShowErrorCallback (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult (Object result) {

        JobLogsActivity activity = this.activity;
        Throwable e = (Throwable) result;

        CallbackRegistry.logError(e);
        ToastUtil.showToast(activity, e.getMessage(), 0);
    }


}
