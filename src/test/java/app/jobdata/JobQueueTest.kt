/*
 * Runs real conversion jobs through the app's job manager under Robolectric, using tones generated
 * by an ffmpeg binary on the host's PATH. Jobs come from the WAV and Opus convert tasks'
 * createCommands and are submitted. The tests then poll loadJobs(4, 5) until the expected number
 * has finished: status 4 marks success and 5 failure. Other tests write rows straight into the
 * repository, to check that interrupted jobs resume and that the repository's queries filter and
 * order by status as expected.
 */
package app.jobdata

import android.content.Context
import android.net.Uri
import app.convert.BaseConvertTask
import app.convert.wav.WavConvertTask
import app.ui.opus.OpusConvertTask
import deviceinfo.AppContainer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class JobQueueTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val dir = File(context.cacheDir, "audio").apply { mkdirs() }
    /**
     * A getter, not a stored value, so every use reads the container's current job manager.
     */
    private val manager get() = AppContainer.INSTANCE.jobManager.value

    /** A 1 s tone, with [silence] seconds of silence before and after it. */
    private fun tone(name: String, silence: Int = 0): String {
        val file = File(dir, name)
        // The lavfi sine source gives 1 s at 440 Hz; adelay puts silence seconds in front and apad
        // adds as many at the end, so silence = 3 gives a 7 s file.
        val exit = ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
            "-af", "adelay=${silence}s:all=1,apad=pad_dur=$silence", file.path)
            .redirectErrorStream(true).start().waitFor()
        // A nonzero exit means ffmpeg is missing or failed, and the test stops here.
        assertEquals(0, exit)
        return file.path
    }

    /**
     * Each output goes next to its input as "<input>.out.wav" and is titled with the input's file
     * name plus that suffix.
     */
    private fun wavJobs(inputs: List<String>, rateIndex: Int): List<Job> = WavConvertTask(inputs, rateIndex, false)
        .createCommands(inputs.map { BaseConvertTask.Input(File(it).name + ".out.wav", Uri.fromFile(File("$it.out.wav")).toString()) })

    private fun awaitFinished(count: Int): List<Job> {
        // 300 tries of 100 ms allow about 30 s; it returns only on an exact count, sorted by id so
        // the jobs line up with the input order.
        repeat(300) {
            val jobs = manager.loadJobs(4, 5).blockingGet()
            if (jobs.size == count) return jobs.sortedBy { it.id }
            Thread.sleep(100)
        }
        throw AssertionError("jobs did not finish")
    }

    @Test
    fun wavAndMp3InputsBecomeWavFilesAtTheRequestedRate() {
        val inputs = listOf(tone("a.wav"), tone("b.mp3"))
        // Rate index 2 must produce 16000 Hz, as the header check below confirms.
        manager.submit(wavJobs(inputs, 2)).blockingAwait()
        for ((job, input) in awaitFinished(2).zip(inputs)) {
            assertEquals(job.statusDetail, 4, job.status)
            // A WAV header has "RIFF" at byte 0, "WAVE" at byte 8 and the sample rate as a
            // little-endian int at byte 24, so 28 bytes are enough.
            val header = File("$input.out.wav").readBytes().copyOf(28)
            assertEquals("RIFF", String(header, 0, 4))
            assertEquals("WAVE", String(header, 8, 4))
            assertEquals(16000, ByteBuffer.wrap(header, 24, 4).order(ByteOrder.LITTLE_ENDIAN).int)
            // Each job keeps a log file holding ffmpeg's output, which names the wav output
            // stream.
            assertTrue(JobFiles.get(context).logFile(job.id).readText().contains("Output #0, wav"))
        }
    }

    @Test
    fun trimSilenceLeavesTheToneAndOffKeepsTheSilence() {
        val input = listOf(tone("padded.mp3", 3))
        fun to(name: String) = listOf(BaseConvertTask.Input(name, Uri.fromFile(File(dir, name)).toString()))
        // Three jobs share the one padded input: trimmed WAV, trimmed Opus, and untrimmed WAV.
        manager.submit(WavConvertTask(input, 0, true).createCommands(to("trim.wav")) + OpusConvertTask(input, 5, true)
            .createCommands(to("trim.opus")) + WavConvertTask(input, 0, false).createCommands(to("kept.wav"))).blockingAwait()
        assertEquals(listOf(4, 4, 4), awaitFinished(3).map { it.status })
        fun seconds(name: String) = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", File(dir, name).path)
            .start().inputStream.reader().readText().trim().toDouble()
        assertEquals(1.0, seconds("trim.wav"), 0.1)
        assertEquals(1.0, seconds("trim.opus"), 0.1)
        // Untrimmed, the file keeps 3 s + 1 s + 3 s = 7 s; trimmed, it keeps about the 1 s tone.
        assertEquals(7.0, seconds("kept.wav"), 0.1)
    }

    @Test
    fun jobsCutOffWhilePreparingOrRunningRunAtTheNextStart() {
        val jobs = wavJobs(listOf(tone("d.wav"), tone("e.wav")), 0)
        val repository = AppContainer.INSTANCE.repository.value
        // index + 1 stores statuses 1 and 2 without going through the queue, and the manager is
        // not touched before awaitFinished, so it first sees these rows when it starts.
        Completable.fromAction { jobs.forEachIndexed { index, job -> repository.insert(job.copy(status = index + 1)) } }
            .subscribeOn(Schedulers.io()).blockingAwait()
        // The job manager starts here, with the rows an earlier start left in 1 and 2.
        assertEquals(listOf(4, 4), awaitFinished(2).map { it.status })
        assertTrue(File(dir, "d.wav.out.wav").exists() && File(dir, "e.wav.out.wav").exists())
    }

    @Test
    fun missingInputFailsWithFfmpegsError() {
        manager.submit(wavJobs(listOf(File(dir, "missing.mp3").path), 0)).blockingAwait()
        val job = awaitFinished(1).single()
        // The stored detail carries ffmpeg's own error line for the missing input.
        assertEquals(5, job.status)
        assertTrue(job.statusDetail, job.statusDetail!!.contains("missing.mp3: No such file or directory"))
    }

    @Test
    fun missingFfmpegFailsWhilePreparing() {
        // Pointing the manager at a binary that does not exist makes the job fail before ffmpeg
        // runs.
        manager.ffmpeg = File("/nonexistent/ffmpeg")
        manager.submit(wavJobs(listOf(tone("c.wav")), 0)).blockingAwait()
        val job = awaitFinished(1).single()
        assertEquals(5, job.status)
        assertTrue(job.statusDetail, job.statusDetail!!.startsWith("Cannot run ffmpeg"))
    }

    @Test
    fun theNextStartReadsTheStoredJobs() {
        manager.submit(wavJobs(listOf(File(dir, "kept.wav").path), 0)).blockingAwait()
        // A second AppContainer on the same context reads the rows the first one stored.
        val nextStart = AppContainer(context).repository.value
        val titles = nextStart.getByStatus(0, 1, 2, 3, 4, 5).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet()
        assertEquals(listOf("kept.wav.out.wav"), titles.map { it.title })
    }

    @Test
    fun queriesFollowTheStatusRules() {
        val repository = AppContainer.INSTANCE.repository.value
        val data = JobData(listOf("in"), "out", "wav", "", emptyMap())
        // Ids follow insert order from 1: status 0 gets id 1, 3 gets 2, 5 gets 3, 0 gets 4, 2 gets
        // 5, and 4 gets 6.
        val statuses = listOf(0, 3, 5, 0, 2, 4)
        io.reactivex.rxjava3.core.Completable.fromAction {
            for (status in statuses) repository.insert(Job(0, "s$status", status, null, data))
        }.subscribeOn(Schedulers.io()).blockingAwait()
        val unfinished = repository.observeUnfinished().blockingFirst()
        // Unfinished leaves out 4 and 5 and sorts by status descending, then by id: 3 (id 2), 2
        // (id 5), 0 (id 1), 0 (id 4).
        assertEquals(listOf(3, 2, 0, 0), unfinished.map { it.status })
        assertEquals(listOf(2L, 5L, 1L, 4L), unfinished.map { it.id })
        val io = io.reactivex.schedulers.Schedulers.io()
        // Of the two status-0 rows, the lower id, 1, counts as first.
        assertEquals(1L, repository.getFirstWithStatusZero().subscribeOn(io).blockingGet().id)
        assertEquals(2L, repository.getFirstWithStatusThree().subscribeOn(io).blockingGet().id)
        // Statuses 4 and 5 are ids 6 and 3.
        assertEquals(listOf(6L, 3L), repository.getByStatus(4, 5).map { it.map(Job::id).sortedDescending() }.subscribeOn(io).blockingGet())
        // The JobData command must come back from storage equal to what was stored.
        assertEquals(data, repository.getByStatus(5).subscribeOn(io).blockingGet().single().command)
    }
}
