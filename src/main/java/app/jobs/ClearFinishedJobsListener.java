package app.jobs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.hk.synovel.media.R;

import java.io.File;
import java.util.Objects;

import app.jobdata.JobFiles;
import app.jobdata.JobManager;
import app.jobdata.JobTask;
import app.util.ToastUtil;
import deviceinfo.AppContainer;
import io.reactivex.rxjava3.core.Completable;

/**
 * After confirmation, clears the finished jobs on the job thread and reloads the list, deletes
 * each file returned by finishedFiles(), and then shows a toast.
 */
public final class ClearFinishedJobsListener implements DialogInterface.OnClickListener {
    public final JobManagerFragment fragment;

    public ClearFinishedJobsListener (JobManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) {
        JobManager manager = AppContainer.INSTANCE.jobManager.getValue();
        Objects.requireNonNull(manager);
        // The list loads on the job thread after the rows are gone.
        Completable.fromAction(new JobTask(manager, 0)).subscribeOn(manager.getScheduler()).subscribe();
        fragment.getViewModel().loadJobs();

        // Deleting the files is best effort. Any failure, including one while getting the list, is
        // ignored, and the toast still appears.
        try {
            for (File file : JobFiles.get(fragment.requireContext()).finishedFiles()) {
                file.delete();
            }
        } catch (Throwable t) {
        }
        ToastUtil.showToast(fragment, fragment.getString(R.string.message_cleared_all_finished_jobs), Toast.LENGTH_SHORT);
    }

}
