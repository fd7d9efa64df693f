package app.jobs

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.events.LiveEventSource
import app.adapter.HeaderItem
import app.adapter.ListItem
import app.ui.Status
import app.util.ToastUtil
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Holds the job list and load status across configuration changes.
 */
class JobManagerViewModel constructor(appContext: Context) :
    ViewModel() {

    @JvmField val runningJobsHeader: RunningJobsHeader = RunningJobsHeader(
        appContext.getString(R.string.header_running_job),
        LiveEventSource.updates,
    )
    @JvmField val preparingJobsHeader: HeaderItem = HeaderItem(
        appContext.getString(R.string.header_preparing_job),
    )
    @JvmField val readyJobsHeader: HeaderItem = HeaderItem(
        appContext.getString(R.string.header_ready_job),
    )
    @JvmField val pendingJobsHeader: HeaderItem = HeaderItem(
        appContext.getString(R.string.header_pending_job),
    )
    @JvmField val finishedJobsHeader: HeaderItem = HeaderItem(
        appContext.getString(R.string.header_finished_job),
    )
    val jobModelsLiveData: MutableLiveData<List<ListItem>> = MutableLiveData<List<ListItem>>()
    val statusLiveData: MutableLiveData<Status> = MutableLiveData<Status>()
    /**
     * The current load. A new load or clearing the model disposes it.
     */
    private var refreshDisposable: Disposable? = null

    override fun onCleared() {
        refreshDisposable?.dispose()
    }

    /**
     * Clears the current list and loads the jobs again.
     */
    fun loadJobs() {
        // setValue, so this must run on the main thread. The list is emptied before the new result
        // arrives.
        jobModelsLiveData.value = emptyList()
        statusLiveData.value = Status.StatusIdle

        // Cancel any previous load.
        refreshDisposable?.dispose()

        // Combine both job sources into one list.
        val jobManager = AppContainer.INSTANCE.jobManager.value
        // Emits only after both sources succeed, each on the job manager's scheduler.
        // JobListMerger merges them. If either fails, the error branch runs.
        refreshDisposable = Single.zip(
            jobManager.storedJobs.getAll().subscribeOn(jobManager.scheduler),
            jobManager.finishedJobs.getStates().map { states ->
                jobManager.toJobData(states)
            }.subscribeOn(jobManager.scheduler),
            JobListMerger(this),
        )
            .timeInterval()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                jobModelsLiveData.value = result.value()
            }, {
                // On failure the list is emptied, the status is left unchanged and the error is
                // shown.
                jobModelsLiveData.value = emptyList()
                ToastUtil.showToast(AppContainer.INSTANCE.context, it.message, Toast.LENGTH_SHORT)
            })
    }
}
