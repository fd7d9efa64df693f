/*
 * Drives JobLogsActivity under Robolectric against jobs stored through the app's real repository
 * and log files written to disk. Each test stores its jobs with stored, which returns the id that
 * both the log file path and the launch intent key on. It then opens the screen with open and
 * calls until on the log text before acting. The tests cover showing a log, pull-to-refresh
 * picking up an appended line, switching jobs through the title's dialog, confirming that dialog
 * with no row chosen, and a job that has no log file.
 */
package com.hk.synovel.media.ui.jobmanager

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.jobdata.Job
import app.jobdata.JobData
import app.jobdata.JobFiles
import com.hk.synovel.media.R
import com.hk.synovel.media.until
import deviceinfo.AppContainer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JobLogsActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Stores a job through the repository and writes its log file, unless log is null. */
    private fun stored(title: String, status: Int, log: String?): Long {
        // The insert runs on an io-scheduler thread and blockingGet holds the test until the new
        // id comes back. The log file is written only after that, since its path comes from that
        // id.
        val repository = AppContainer.INSTANCE.repository.value
        val data = JobData(listOf("in.wav"), "file:///sdcard/$title", "wav", "", emptyMap())
        val id = Single.fromCallable { repository.insert(Job(0, title, status, null, data)) }
            .subscribeOn(Schedulers.io()).blockingGet()
        // With log null no file is written, which is how the last test gets a job without a log
        // file.
        if (log != null) JobFiles.get(context).logFile(id).writeText(log)
        return id
    }

    /**
     * setup() takes the activity through create, start and resume, so the test gets it resumed,
     * with the job id and title passed as the two extras.
     */
    private fun open(id: Long, title: String): JobLogsActivity = Robolectric.buildActivity(
        JobLogsActivity::class.java,
        Intent(context, JobLogsActivity::class.java).putExtra("JobLogsActivity:jobId", id).putExtra("JobLogsActivity:jobTitle", title),
    ).setup().get()

    private fun JobLogsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheLogFilesText() {
        // With a log present the error view must stay GONE, as the last assert checks.
        val activity = open(stored("a.wav", 4, "ffmpeg version 5\nOutput #0, wav\n"), "a.wav")
        until { activity.text(R.id.tvLogs) == "ffmpeg version 5\nOutput #0, wav\n" }
        assertEquals("a.wav", activity.text(R.id.tvJobTitle))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvErrorMessage).visibility)
    }

    @Test
    fun pullToRefreshShowsAnAppendedLine() {
        val id = stored("a.wav", 2, "first\n")
        val activity = open(id, "a.wav")
        until { activity.text(R.id.tvLogs) == "first\n" }
        // The line is appended only after the first text is shown, so the second line can reach
        // the screen only through the refresh.
        JobFiles.get(context).logFile(id).appendText("second\n")
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val time = SystemClock.uptimeMillis()
        // Down at y 10, moves to 40 and 700, then up, all with one timestamp. The drag is long
        // enough that the layout switches to refreshing, which the next assert checks.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10, MotionEvent.ACTION_MOVE to 40, MotionEvent.ACTION_MOVE to 700, MotionEvent.ACTION_UP to 700)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y.toFloat(), 0))
        }
        assertTrue(layout.isRefreshing)
        // The pull ends in an animation whose end (never drawn under Robolectric) calls the listener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Both must hold: the appended line shows and the refresh has switched the spinner off.
        until { activity.text(R.id.tvLogs) == "first\nsecond\n" && !layout.isRefreshing }
    }

    @Test
    fun switchDialogShowsAnotherJobsTitleAndLog() {
        val activity = open(stored("a.wav", 4, "log a"), "a.wav")
        // A job with status 0 is stored too. The assert below shows the dialog lists only a.wav
        // and b.wav, so that job is left out.
        stored("pending.wav", 0, "log p")
        stored("b.wav", 5, "log b")
        until { activity.text(R.id.tvLogs) == "log a" }
        activity.findViewById<View>(R.id.tvJobTitle).performClick()
        until { ShadowDialog.getLatestDialog() is AlertDialog }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val titles = (0 until list.count).map { list.adapter.getItem(it).toString() }
        // Sorted, so the order in which the dialog lists its rows does not matter.
        assertEquals(listOf("a.wav", "b.wav"), titles.sorted())
        // Selects b.wav by its position in the list, then OK confirms the choice.
        list.performItemClick(null, titles.indexOf("b.wav"), 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { activity.text(R.id.tvLogs) == "log b" }
        assertEquals("b.wav", activity.text(R.id.tvJobTitle))
    }

    @Test
    fun okWithNoRowChosenKeepsTheScreenOnItsJob() {
        val id = stored("pending.wav", 0, null)
        val activity = open(id, "pending.wav")
        stored("b.wav", 5, "log b")
        activity.findViewById<View>(R.id.tvJobTitle).performClick()
        until { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs anything OK posted, so the asserts see its full effect.
        shadowOf(Looper.getMainLooper()).idle()
        // OK with no row selected leaves both the job id and the title on the pending job.
        assertEquals(id, activity.jobId)
        assertEquals("pending.wav", activity.text(R.id.tvJobTitle))
    }

    @Test
    fun aJobWithoutLogFileShowsTheErrorMessage() {
        val activity = open(stored("c.wav", 0, null), "c.wav")
        until { ShadowToast.getTextOfLatestToast() != null }
        // The toast text is also the assert message, so a failure shows what was toasted instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("No such file"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvErrorMessage).visibility)
    }
}
