package app.ui;

import android.view.View;
import android.widget.TextView;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.filepicker.FilePickerActivity;
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import app.jobdata.JobManager;
import app.jobdata.ModeAction;
import app.jobs.ShowErrorCallback;
import app.jobs.ShowSwitchDialogCallback;
import deviceinfo.AppContainer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 1 expects owner to be a FilePickerActivity. Every other mode expects a JobLogsActivity. A
 * mismatched owner fails with ClassCastException only when the view is clicked.
 */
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
                FilePickerActivity.Companion filePickerCompanion = FilePickerActivity.Companion;
                Intrinsics.g(filePickerActivity, "this$0");
                filePickerActivity.finish();
                return;
            default:
                JobLogsActivity jobLogsActivity = (JobLogsActivity) owner;
                JobLogsActivity.Companion jobLogsCompanion = JobLogsActivity.Companion;
                // The title is disabled before the jobs are loaded, so further taps on it have no
                // effect while the load runs.
                Intrinsics.g(jobLogsActivity, "this$0");
                ((TextView) jobLogsActivity._$_findCachedViewById(R.id.tvJobTitle)).setEnabled(false);
                // A one-element array lets the success callback share and update this value, which
                // a plain local variable could not do.
                Integer[] selection = {0};
                AppContainer appContainer = AppContainer.INSTANCE;
                // If INSTANCE was never set, the click throws instead of loading jobs.
                if (appContainer == null) {
                    Intrinsics.m("INSTANCE");
                    throw null;
                }
                androidx.activity.result.c_2 jobs = ((JobManager) appContainer.jobManager.getValue()).loadJobs(2, 4, 5);
                n9.k_2 scheduler = o9.a_2.a();
                ModeAction finallyAction = new ModeAction(jobLogsActivity, 1);
                ShowSwitchDialogCallback onSuccess = new ShowSwitchDialogCallback(selection, jobLogsActivity);
                ShowErrorCallback onError = new ShowErrorCallback(jobLogsActivity);
                u9.e_2 observer = new u9.e_2<>(onSuccess, onError);
                // A NullPointerException passes through unchanged. Any other failure is passed to
                // e.d_2.g and then rethrown as a NullPointerException that carries the original as
                // its cause.
                try {
                    z9.c_2 finallyObserver = new z9.c_2<>(observer, finallyAction);
                    try {
                        jobs.T(new z9.f_2<>(finallyObserver, scheduler));
                    } catch (NullPointerException ex) {
                        throw ex;
                    } catch (Throwable ex) {
                        e.d_2.g(ex);
                        NullPointerException npe = new NullPointerException("subscribeActual failed");
                        npe.initCause(ex);
                        throw npe;
                    }
                } catch (NullPointerException ex) {
                    throw ex;
                } catch (Throwable ex) {
                    e.d_2.g(ex);
                    NullPointerException npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(ex);
                    throw npe;
                }
                // The observer is registered only after subscription returns normally. If
                // subscription threw, nothing is added to pauseTasks.
                jobLogsActivity.pauseTasks.c(observer);
                return;
        }
    }
}
