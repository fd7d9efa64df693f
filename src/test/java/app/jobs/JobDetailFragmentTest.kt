/*
 * Checks each button of the job detail dialog against a job that really ran. ranJob makes a
 * one-second tone with ffmpeg, or skips that to force a failure, then submits one WAV conversion
 * and polls until it reaches status 4 or 5. click shows JobDetailFragment for the job on a bare
 * AppCompatActivity, idles the looper so its view exists, and taps one button. The launched
 * intents are read back from the shadow activity, and chosen() unwraps the chooser.
 */
package app.jobs

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.convert.BaseConvertTask
import app.convert.wav.WavConvertTask
import app.jobdata.Job
import com.hk.synovel.media.R
import com.hk.synovel.media.ui.jobmanager.JobLogsActivity
import deviceinfo.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JobDetailFragmentTest {
    private val dir = File(RuntimeEnvironment.getApplication().cacheDir, "audio").apply { mkdirs() }
    private val manager get() = AppContainer.INSTANCE.jobManager.value
    private val output = File(dir, "tone.out.wav")
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Runs a WAV job on the queue (input made by ffmpeg, or none) and waits until it finished. */
    private fun ranJob(withInput: Boolean = true): Job {
        val input = File(dir, "tone.wav")
        // Without the input, ffmpeg cannot open the file, so the job ends in status 5.
        if (withInput) ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=1", input.path).start().waitFor()
        val outputs = listOf(BaseConvertTask.Input("tone.out.wav", Uri.fromFile(output).toString()))
        // Rate index 0 with trimming off; the output lands at output.
        manager.submit(WavConvertTask(listOf(input.path), 0, false).createCommands(outputs)).blockingAwait()
        return awaitFinished().single()
    }

    private fun awaitFinished(): List<Job> {
        repeat(300) {
            // Returns the first non-empty result; each test runs only one job.
            manager.loadJobs(4, 5).blockingGet().let { if (it.isNotEmpty()) return it }
            Thread.sleep(100)
        }
        throw AssertionError("the job did not finish")
    }

    private fun click(job: Job, id: Int) {
        // show adds the fragment under the tag the lookup below uses.
        JobDetailFragment.show(activity.supportFragmentManager, job)
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("JobDetailFragment") as JobDetailFragment)
            .requireView().findViewById<View>(id).performClick()
    }

    /**
     * Open and share launch a chooser whose EXTRA_INTENT carries the real intent; folder and logs
     * launch directly.
     */
    private fun chosen(): Intent = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!

    @Test
    fun openFiresViewIntentWithTheOutputAndItsType() {
        click(ranJob(), R.id.btnOpenFile)
        val intent = chosen()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.fromFile(output), intent.data)
        // The type follows the .wav output.
        assertEquals("audio/x-wav", intent.type)
    }

    @Test
    fun folderFiresViewIntentOnTheOutputsFolder() {
        click(ranJob(), R.id.btnOpenFolder)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.fromFile(dir), intent.data)
        assertEquals("resource/folder", intent.type)
    }

    @Test
    fun shareSendsTheOutputAsAudio() {
        click(ranJob(), R.id.btnShare)
        val intent = chosen()
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals(Uri.fromFile(output), intent.getParcelableExtra(Intent.EXTRA_STREAM))
        assertEquals("audio/*", intent.type)
    }

    @Test
    fun deleteAsksThenRemovesTheOutputAndTheJob() {
        click(ranJob(), R.id.btnDelete)
        // Nothing is deleted until the confirmation is accepted.
        assertTrue(output.exists())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(output.exists())
        // Confirming removes the job's row as well as its file.
        assertEquals(emptyList<Job>(), manager.loadJobs(4, 5).blockingGet())
    }

    @Test
    fun logsButtonOpensTheJobsLogs() {
        val job = ranJob()
        click(job, R.id.btnLogs)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(JobLogsActivity::class.java.name, intent.component!!.className)
        assertEquals(job.id, intent.getLongExtra("JobLogsActivity:jobId", 0))
        assertEquals("tone.out.wav", intent.getStringExtra("JobLogsActivity:jobTitle"))
    }

    @Test
    fun retryRunsAFailedJobAgain() {
        val failed = ranJob(withInput = false)
        assertEquals(5, failed.status)
        // Creating the input now lets the retried run succeed.
        ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=1", File(dir, "tone.wav").path).start().waitFor()
        click(failed, R.id.btnAction)
        // Passes as soon as a status 4 job exists, which can only be the retried one.
        repeat(300) { if (manager.loadJobs(4).blockingGet().isNotEmpty()) return; Thread.sleep(100) }
        throw AssertionError("the retried job did not finish well")
    }

    @Test
    fun removeTakesAFinishedJobOffTheListAndKeepsItsOutput() {
        click(ranJob(), R.id.btnAction)
        // For a finished job, the action removes the row but leaves the output file on disk.
        assertEquals(emptyList<Job>(), manager.loadJobs(4, 5).blockingGet())
        assertTrue(output.exists())
    }
}
