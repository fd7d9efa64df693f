/*
 * Error consumer for the log screen. It passes the throwable to RxJava's global error handler,
 * then shows the throwable's message in a short toast on JobLogsActivity.
 */
package app.jobs;

import android.widget.Toast;

import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import app.util.ToastUtil;

public final class ShowErrorCallback implements Consumer {
    public final JobLogsActivity activity;

    public ShowErrorCallback (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept (Object result) {
        Throwable e = (Throwable) result;

        RxJavaPlugins.onError(e);
        ToastUtil.showToast(activity, e.getMessage(), Toast.LENGTH_SHORT);
    }


}
