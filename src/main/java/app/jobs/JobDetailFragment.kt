/*
 * show sets job on a new sheet before it is displayed, and onCreateView fills the views from it
 * and wires each button to a listener given the fragment. getFilePath, grantUriAccess, deleteJob
 * and performAction work on that job; removing or retrying goes through the app's JobManager, then
 * asks the parent JobManagerFragment's view model, when there is one, to load the jobs again
 * before the sheet closes.
 */
package app.jobs

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentManager
import app.createjob.FragmentClickListener
import app.createjob.JobLogsClickListener
import app.jobdata.Job
import app.jobdata.RetryQueueTask
import app.jobdata.UpdateJobTask
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import io.reactivex.rxjava3.core.Completable
import java.io.File

/**
 * A job's details in a bottom sheet: its output can be opened, shown in its folder, shared or
 * deleted, its logs shown, and its action run (a failed job runs again, another is removed).
 */
class JobDetailFragment : BottomSheetDialogFragment() {

    @JvmField
    var job: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_job_detail, container, false)
        // The job is held in memory only: a sheet recreated without it closes.
        val job = job ?: run { dismiss(); return null }
        view.findViewById<TextView>(R.id.tvJobTitle).text = job.title
        // The status indexes the job_status array, so that array needs an entry for every status
        // from 0 to 5.
        view.findViewById<TextView>(R.id.tvJobStatus).text = resources.getStringArray(R.array.job_status)[job.status]
        view.findViewById<TextView>(R.id.tvJobStatusDetail).text = job.statusDetail
        // Falls back to the raw URI when no local path is known.
        view.findViewById<TextView>(R.id.tvOutputPath).text = getFilePath(job) ?: job.output.uri
        // Only a job that finished well has an output.
        view.findViewById<View>(R.id.outputButtons).isVisible = job.status == 4
        view.findViewById<View>(R.id.btnOpenFile).setOnClickListener(OpenFileListener(this))
        view.findViewById<View>(R.id.btnOpenFolder).setOnClickListener(OpenFolderListener(this))
        view.findViewById<View>(R.id.btnShare).setOnClickListener(ActionClickListener(this, 0))
        view.findViewById<View>(R.id.btnDelete).setOnClickListener(DeleteConfirmListener(this))
        view.findViewById<View>(R.id.btnLogs).setOnClickListener(JobLogsClickListener(this, 1))
        val action = view.findViewById<Button>(R.id.btnAction)
        // While the queue holds the job (preparing, ready or running) it has no action.
        action.isVisible = job.status == 0 || job.status >= 4
        // Example: a failed job (5) shows Retry; a pending (0) or finished (4) one shows Remove.
        action.setText(if (job.status == 5) R.string.job_retry else R.string.job_remove)
        action.setOnClickListener(FragmentClickListener(this, 1))
        return view
    }

    /**
     * The local path behind the job's output URI, or null when the provider tells none.
     */
    fun getFilePath(job: Job): String? {
        val uri = Uri.parse(job.output.uri)
        // Only content URIs ask their provider, for the DATA column; a provider without it gives a
        // null or empty cursor and so null. Any other scheme gives the URI's own path.
        if (uri.scheme != "content") return uri.path
        return requireContext().contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
    }

    /**
     * Lets the apps that take the intent read the URI.
     */
    fun grantUriAccess(uri: Uri, intent: Intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // MATCH_DEFAULT_ONLY keeps the activities that would take the intent as started, and each
        // one's package gets read access to the URI directly.
        for (info in requireContext().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            requireContext().grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Removes the job from the list, and its output file too when deleteOutput is set.
     */
    fun deleteJob(context: Context, job: Job, deleteOutput: Boolean) {
        if (deleteOutput) {
            val path = getFilePath(job)
            // A known path is deleted as a file, otherwise the URI as a single document; the
            // outcome is not checked, so the job is removed either way.
            if (path != null) File(path).delete() else DocumentFile.fromSingleUri(context, Uri.parse(job.output.uri))?.delete()
        }
        AppContainer.INSTANCE.jobManager.value.delete(job.id)
        (parentFragment as? JobManagerFragment)?.viewModel?.loadJobs()
        dismiss()
    }

    /**
     * The action button: a failed job goes back to the queue as pending, any other job is removed
     * (its output too when deleteOutput is set).
     */
    fun performAction(context: Context, job: Job, deleteOutput: Boolean) {
        // A failed job goes back to pending with its message cleared, then RetryQueueTask runs, in
        // that order on the job thread; deleteOutput plays no part here.
        if (job.status == 5) {
            val manager = AppContainer.INSTANCE.jobManager.value
            Completable.fromAction(UpdateJobTask(manager, job.copy(status = 0, statusDetail = null)))
                .andThen(Completable.fromAction(RetryQueueTask(manager)))
                .subscribeOn(manager.scheduler)
                .subscribe()
            (parentFragment as? JobManagerFragment)?.viewModel?.loadJobs()
            dismiss()
        } else {
            deleteJob(context, job, deleteOutput)
        }
    }

    companion object {
        /**
         * Opens the job's detail over the current screen.
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, job: Job) {
            val fragment = JobDetailFragment()
            // Set before show, since onCreateView closes a sheet that has no job.
            fragment.job = job
            fragment.show(fragmentManager, "JobDetailFragment")
        }
    }
}
