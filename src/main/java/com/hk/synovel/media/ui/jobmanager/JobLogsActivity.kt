/*
 * Shows one job's log text. The job id and title come from the intent. refresh reads the log
 * through ReadLogsTask on the io scheduler and hands the text or the error to the callbacks on the
 * main thread. switchJob points the screen at another job. jobId is a public field, and each task
 * receives the activity itself.
 */
package com.hk.synovel.media.ui.jobmanager

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.jobs.PostRefreshTask
import app.jobs.ReadLogsTask
import app.jobs.RefreshListener
import app.jobs.ShowErrorCallback
import app.jobs.ShowLogsCallback
import app.ui.BaseActivity
import app.ui.ModeClickListener
import com.hk.synovel.media.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows one job's log file. A pull reloads it; a tap on the title switches to another job's logs.
 */
class JobLogsActivity : BaseActivity() {

    @JvmField
    var jobId = 0L
    private val viewCache = HashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_logs)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing id reads as 0.
        jobId = intent.getLongExtra(EXTRA_JOB_ID, 0)
        (findCachedView(R.id.tvJobTitle) as TextView).text = intent.getStringExtra(EXTRA_JOB_TITLE)
        findCachedView(R.id.tvJobTitle).setOnClickListener(ModeClickListener(this, 0))
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout).setOnRefreshListener(RefreshListener(this))
        // The first read starts as soon as the views are wired.
        refresh()
    }

    /**
     * Reads the current job's log file off the main thread, then shows its text or the failure.
     */
    fun refresh() {
        // The subscription is added to pauseTasks. doFinally runs PostRefreshTask after success,
        // failure or disposal alike.
        pauseTasks.add(
            Single.fromCallable(ReadLogsTask(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(PostRefreshTask(this))
                .subscribe(ShowLogsCallback(this), ShowErrorCallback(this)),
        )
    }

    fun switchJob(jobId: Long, title: String) {
        // The old text is cleared before the new read, so the previous job's log doesn't show
        // under the new title.
        this.jobId = jobId
        (findCachedView(R.id.tvJobTitle) as TextView).text = title
        (findCachedView(R.id.tvLogs) as TextView).text = null
        findCachedView(R.id.tvErrorMessage).visibility = View.VISIBLE
        refresh()
    }

    /**
     * Each id is looked up once and then served from the map. The layout is set only once, in
     * onCreate, so a cached view stays the one shown.
     */
    fun findCachedView(id: Int): View = viewCache.getOrPut(id) { findViewById(id) }

    companion object {
        const val EXTRA_JOB_ID = "JobLogsActivity:jobId"
        const val EXTRA_JOB_TITLE = "JobLogsActivity:jobTitle"
    }
}
