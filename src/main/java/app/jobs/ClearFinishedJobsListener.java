package app.jobs;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.hk.synovel.media.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.jobdata.JobFiles;
import app.jobdata.JobRepository;
import app.repository.ClearFinishedJobsAction;
import app.util.ToastUtil;
import deviceinfo.AppContainer;

/**
 * After confirmation, submits a clear of finished jobs to the repository, deletes each file
 * returned by a(), and then shows a toast.
 */
public final class ClearFinishedJobsListener implements DialogInterface.OnClickListener {
    public final JobManagerFragment fragment;

    public ClearFinishedJobsListener (JobManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) {
        JobManagerFragment fragment = this.fragment;
        AppContainer appContainer = AppContainer.INSTANCE;
        JobRepository jobs = (JobRepository) appContainer.repositoryLazy.getValue();
        Objects.requireNonNull(jobs);
        jobs.submit(new ClearFinishedJobsAction(jobs));

        // Deleting the files is best effort. Any failure, including one while getting the list, is
        // ignored, and the toast still appears.
        try {
            for (File thumb : JobFiles.get(fragment.requireContext()).finishedFiles()) {
                thumb.delete();
            }
        } catch (Throwable t) {
        }
        ToastUtil.showToast((Fragment)fragment, (String)
                fragment.getString(R.string.message_cleared_all_finished_jobs), 0);
    }

}
