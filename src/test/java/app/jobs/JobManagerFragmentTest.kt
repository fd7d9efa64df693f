/*
 * Exercises MainActivity's job list: grouping by status under headers, refresh, the empty state,
 * clearing finished jobs, opening the job maker and the detail dialog, and native ad placement in
 * CommandAdapter. Jobs are written straight to the repository with chosen statuses, so the queue
 * does not run them. The fragment is then opened, and await() idles the main looper and polls
 * until the adapter's list has the expected shape. Rows are compared as short labels: a header's
 * title, or a job's status number.
 */
package app.jobs

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.adapter.CommandAdapter
import app.adapter.HeaderItem
import app.adapter.ItemTypeBinding
import app.adapter.ListItem
import app.jobdata.Job
import app.jobdata.JobData
import app.jobdata.JobFiles
import com.hk.synovel.media.R
import com.hk.synovel.media.ui.MainActivity
import com.hk.synovel.media.ui.jobmaker.JobMakerActivity
import com.hk.synovel.media.view.RecyclerViewContainer
import deviceinfo.AppContainer
import io.reactivex.rxjava3.disposables.Disposable
import nativeads.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class JobManagerFragmentTest {
    private val manager get() = AppContainer.INSTANCE.jobManager.value
    private lateinit var activity: MainActivity

    /** Stores jobs as they are, past the queue, so their statuses stay. */
    private fun insert(vararg statuses: Int): List<Long> {
        // The queue's start-up look at the stored jobs is over before any is stored.
        manager.loadJobs(0).blockingGet()
        val ids = ArrayList<Long>()
        // Inserts run on their own thread; join makes the list of ids complete before it is
        // returned.
        thread {
            for (status in statuses) {
                ids += manager.repository.insert(Job(0, "Job $status", status, null, JobData(listOf("/in.mp3"), "/out.wav", "wav", "", emptyMap())))
            }
        }.join()
        return ids
    }

    private fun open(): JobManagerFragment {
        // Evaluating the getter creates the job manager before the activity starts.
        manager
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        // The nav host's primary child is the job list fragment.
        return host.childFragmentManager.primaryNavigationFragment as JobManagerFragment
    }

    private fun <T> await(get: () -> T, done: (T) -> Boolean): T {
        // 500 passes of 20 ms allow about 10 s; each pass idles the looper so diffed lists get
        // applied.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = get()
            if (done(value)) return value
            Thread.sleep(20)
        }
        // The message carries the last value to show how far the list got.
        throw AssertionError("timed out, last: ${get()}")
    }

    private fun rows(fragment: JobManagerFragment, count: Int) = await({ fragment.adapter.currentList.map(::label) }) { it.size == count }

    private fun label(item: ListItem) = when (item) {
        is HeaderItem -> item.title
        is RunningJobsHeader -> item.title
        is JobItem -> "${item.job.status}"
        else -> "?"
    }

    private fun container(fragment: JobManagerFragment) = fragment.requireView().findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer)

    @Test
    fun eachStatusHeaderStandsOnceAboveItsJobs() {
        insert(0, 1, 2, 3, 4, 5, 0)
        val fragment = open()
        // Headers appear once each, in the order Ready (3), Running (2), Preparing (1), Pending
        // (0), Finished (5, 4); both status-0 jobs share Pending.
        assertEquals(
            listOf("Ready", "3", "Running", "2", "Preparing", "1", "Pending", "0", "0", "Finished", "5", "4"),
            rows(fragment, 12),
        )
        val list = container(fragment)
        assertEquals(View.GONE, list.findViewById<View>(R.id.tvEmptyState).visibility)
        // Position 1 is the first job row, under the Ready header.
        val row = list.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Job 3", row.findViewById<TextView>(R.id.tvJobTitle).text)
        assertEquals("Ready", row.findViewById<TextView>(R.id.tvJobStatus).text)
    }

    @Test
    fun refreshPicksUpAJobAddedMeanwhile() {
        insert(0)
        val fragment = open()
        rows(fragment, 2)
        insert(4)
        // What a pull on the list runs.
        RecyclerViewContainer.handleClick(container(fragment))
        // After the refresh the new status 4 job shows under its own header.
        assertEquals(listOf("Pending", "0", "Finished", "4"), rows(fragment, 4))
    }

    @Test
    fun noJobsShowsTheEmptyState() {
        val fragment = open()
        // The load ran on the job thread before this.
        manager.loadJobs(0).blockingGet()
        // An empty list means no headers at all.
        rows(fragment, 0)
        assertEquals(View.VISIBLE, container(fragment).findViewById<View>(R.id.tvEmptyState).visibility)
    }

    @Test
    fun confirmingClearFinishedRemovesFinishedJobsAndTheirFiles() {
        val ids = insert(0, 4, 5)
        // drop(1) skips the pending job; log files are written for the status 4 and 5 jobs to
        // check that clearing deletes them.
        val logs = ids.drop(1).map { JobFiles.get(activityContext()).logFile(it).apply { writeText("log") } }
        val fragment = open()
        rows(fragment, 5)
        shadowOf(activity).clickMenuItem(R.id.item_clear_finished_jobs)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Cleared all finished jobs", ShadowToast.getTextOfLatestToast())
        assertTrue(logs.none { it.exists() })
        assertEquals(listOf("Pending", "0"), rows(fragment, 2))
        // Only the pending job is left in storage.
        assertEquals(listOf(0), manager.loadJobs(0, 4, 5).blockingGet().map { it.status })
    }

    @Test
    fun afterAPauseAndResumeNewPauseTasksStayLive() {
        // Goes through a pause and a resume before adding the task, so this checks that a later
        // add is not disposed because of the earlier pause.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().pause().resume().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        val task = Disposable.empty()
        (host.childFragmentManager.primaryNavigationFragment as JobManagerFragment).pauseTasks.add(task)
        assertFalse(task.isDisposed)
    }

    @Test
    fun theButtonOpensTheJobMaker() {
        val fragment = open()
        fragment.requireView().findViewById<View>(R.id.createJobFab).performClick()
        assertEquals(JobMakerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingAJobOpensItsDetail() {
        val id = insert(5).single()
        val fragment = open()
        rows(fragment, 2)
        container(fragment).recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = fragment.childFragmentManager.findFragmentByTag("JobDetailFragment") as JobDetailFragment
        // The detail holds the tapped job.
        assertEquals(id, detail.job!!.id)
        assertTrue(detail.dialog!!.isShowing)
    }

    /** Opens the detail of the row at [position] and taps its action (Remove, or Retry for a failed job). */
    private fun act(fragment: JobManagerFragment, position: Int) {
        container(fragment).recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (fragment.childFragmentManager.findFragmentByTag("JobDetailFragment") as JobDetailFragment)
            .requireView().findViewById<View>(R.id.btnAction).performClick()
    }

    @Test
    fun theListShowsARemovedAndARetriedJob() {
        insert(4, 5)
        val fragment = open()
        assertEquals(listOf("Finished", "5", "4"), rows(fragment, 3))
        // Position 2 is the status 4 job, and its action removes it.
        act(fragment, 2)
        assertEquals(listOf("Finished", "5"), rows(fragment, 2))
        // Position 1 is now the failed job, and its action retries it; the row count stays 2 while
        // that job's status moves away from 5.
        act(fragment, 1)
        await({ fragment.adapter.currentList.map(::label) }) { it.size == 2 && "5" !in it }
    }

    @Test
    fun recreatingWithADetailOpenDoesNotCrash() {
        insert(5)
        val fragment = open()
        rows(fragment, 2)
        container(fragment).recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Recreating with the dialog open must restore without throwing; the test has no
        // assertions.
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun adsGoAfterEverySixRowsAndNoAdsLeaveTheList() {
        // An adapter with only the header type registered.
        val adapter = CommandAdapter.Builder { register<HeaderItem>(ItemTypeBinding.HeaderFactory()) }.build()
        val rows = (1..13).map { HeaderItem("$it") }
        adapter.submitList(rows)
        await({ adapter.currentList }) { it.size == 13 }
        // An empty ad list leaves the rows unchanged.
        adapter.insertNativeAds(emptyList())
        assertEquals(rows, adapter.currentList)
        val ad = object : NativeAd() { override fun destroy() {} }
        adapter.insertNativeAds(listOf(ad, ad, ad))
        val list = await({ adapter.currentList }) { it.size > 13 }
        // Thirteen rows get ads at index 6 (after rows 1–6) and 13 (after rows 7–12); the last row
        // sits at 14 and the third ad is not placed.
        assertEquals(listOf(6, 13), list.indices.filter { list[it] is CommandAdapter.NativeAdItem })
        assertFalse(list.subList(0, 6).any { it is CommandAdapter.NativeAdItem })
    }

    private fun activityContext() = AppContainer.INSTANCE.context
}
