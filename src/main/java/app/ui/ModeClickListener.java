/*
 * Click handler shared by two screens and chosen by mode: mode 1 finishes a FilePickerActivity,
 * and any other mode loads jobs for a JobLogsActivity. The owner must be the activity type that
 * matches the mode, since it is cast without a check.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.filepicker.FilePickerActivity;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import app.jobdata.JobTask;
import app.jobs.ShowErrorCallback;
import app.jobs.ShowSwitchDialogCallback;
import deviceinfo.AppContainer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity owner;

    public ModeClickListener(BaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 1:
                FilePickerActivity filePickerActivity = (FilePickerActivity) owner;
                filePickerActivity.finish();
                return;
            default:
                JobLogsActivity jobLogsActivity = (JobLogsActivity) owner;
                ((TextView) jobLogsActivity.findCachedView(R.id.tvJobTitle)).setEnabled(false);
                // One-element array starting at 0, handed to ShowSwitchDialogCallback as a mutable
                // slot.
                Integer[] selection = {0};
                AppContainer appContainer = AppContainer.INSTANCE;
                if (appContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("INSTANCE");
                    throw null;
                }
                Single jobs = appContainer.jobManager.getValue().loadJobs(2, 4, 5);
                Scheduler scheduler = AndroidSchedulers.mainThread();
                JobTask finallyAction = new JobTask(jobLogsActivity, 1);
                ShowSwitchDialogCallback onSuccess = new ShowSwitchDialogCallback(selection, jobLogsActivity);
                ShowErrorCallback onError = new ShowErrorCallback(jobLogsActivity);
                // observeOn moves both callbacks to the main thread, where the activity's views
                // are touched; results go to ShowSwitchDialogCallback and errors to
                // ShowErrorCallback.
                Disposable observer = jobs.observeOn(scheduler).doFinally(finallyAction).subscribe(onSuccess, onError);
                // Adding the Disposable to getPauseTasks lets the activity dispose the request
                // with its other tasks.
                jobLogsActivity.getPauseTasks().add(observer);
                return;
        }
    }
}
