/*
 * All work on stored jobs runs through start, once, on the single job thread. The queue's state is
 * current and stepRunning: refreshQueue takes the held job or the next stored one, then either
 * stores its next status with setStatus or hands prepare or run to runStep, which comes back to
 * the job thread with the outcome. setStatus lets go of a finished or failed job, so a later
 * refreshQueue may take another.
 */
package app.jobdata

import android.content.Context
import android.net.Uri
import androidx.room.EmptyResultSetException
import app.events.LiveEventSource
import com.hk.synovel.media.exception.FFmpegBinaryPrepareException
import com.hk.synovel.media.exception.UnhappyExitCodeException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Optional
import java.util.concurrent.Executors

/**
 * Stores jobs and runs them. The queue holds one job at a time, a ready one (3) before the oldest
 * pending one (0), and moves it: pending → preparing (1) → ready (3) → running (2) → finished (4),
 * or failed (5) with the error's message as status_detail. Database work and the queue's steps run
 * in order on the job thread ([scheduler]); ffmpeg runs on a worker thread meanwhile.
 */
class JobManager(context: Context, @JvmField val repository: JobRepository) {
    private val appContext: Context = context.applicationContext
    private val files = JobFiles.get(appContext)
    /**
     * One thread, so database work and queue steps run one after another; that order is what lets
     * current and stepRunning go without locks.
     */
    val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor(JobThreadFactory.INSTANCE))
    private val worker: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * The ffmpeg program the jobs run.
     */
    @JvmField
    var ffmpeg = File("/usr/bin/ffmpeg")

    // Touched on the job thread only.
    private var current: Job? = null
    /**
     * True from the start of a step until its outcome is back on the job thread; refreshQueue does
     * nothing meanwhile, so a job is not given two steps at once.
     */
    private var stepRunning = false

    val storedJobs = StoredJobs()
    val finishedJobs = FinishedJobs()

    init {
        // Jobs stored by an earlier start go on; those it left preparing or running start again.
        start(Completable.fromAction { for (job in repository.getByStatus(1, 2).blockingGet()) repository.update(job.copy(status = 0)) }
            .andThen(Completable.fromAction(RetryQueueTask(this))))
    }

    /**
     * Stores the jobs as pending and lets the queue take them. It starts at once; the result
     * completes when they are stored.
     */
    fun submit(jobs: List<Job>): Completable = start(
        Completable.fromAction { for (job in jobs) JobCallable(this, job).call() }
            .andThen(Completable.fromAction(ResumeQueueTask(this)))
    )

    /**
     * Deletes the job's row. It starts at once.
     */
    fun delete(jobId: Long): Completable = start(Completable.fromAction(DeleteJobTask(this, jobId)))

    /**
     * Converts the repository's io.reactivex Single into an rxjava3 one through a Publisher and
     * subscribes on the job thread, so the query runs in order with the queue's writes.
     */
    fun loadJobs(vararg statuses: Int): Single<List<Job>> =
        Single.fromPublisher(repository.getByStatus(*statuses).toFlowable()).subscribeOn(scheduler)

    /**
     * Takes the queue's next step, on the job thread. While a preparing or running step is under
     * way nothing happens; a held job moves on; takeNext lets the queue take a new job when it
     * holds none.
     */
    fun refreshQueue(takeNext: Boolean) {
        if (stepRunning) return
        // nextJob looks for a ready job before a pending one: with job A at 3 and job B at 0
        // stored, A is taken first.
        val job = current ?: (if (takeNext) nextJob() else null) ?: return
        current = job
        JobFiles.activeJobId = job.id
        when (job.status) {
            0 -> setStatus(job.copy(status = 1))
            1 -> runStep(job, 3) { prepare() }
            3 -> setStatus(job.copy(status = 2))
            2 -> runStep(job, 4) { run(job) }
        }
    }

    /**
     * The stored jobs the job list shows first: the unfinished ones, grouped by status.
     */
    inner class StoredJobs {
        fun getAll(): Single<List<Job>> = Single.fromPublisher(repository.observeUnfinished().take(1))
    }

    /**
     * The jobs the queue is done with, newest first.
     */
    inner class FinishedJobs {
        fun getStates(): Single<List<Job>> = Single.fromCallable { repository.getFinished() }
    }

    fun toJobData(states: List<Job>): List<Job> = states

    private fun start(work: Completable): Completable {
        // cache makes the work run once: the subscription below starts it now, and a later
        // subscriber gets the same outcome instead of a second run. Errors go to ERROR_LOGGER
        // here, so a caller that ignores the result still has them logged.
        val started = work.subscribeOn(scheduler).cache()
        started.subscribe({}, JobResultMapper.ERROR_LOGGER)
        return started
    }

    private fun nextJob(): Job? =
        firstOf(repository.getFirstWithStatusThree()) ?: firstOf(repository.getFirstWithStatusZero())

    /**
     * Room fails a Single with EmptyResultSetException when no row matches; only that error
     * becomes an empty Optional and so null, while any other is thrown by blockingGet. It blocks,
     * so it belongs on the job thread.
     */
    private fun firstOf(query: io.reactivex.Single<Job>): Job? {
        val found = Single.fromPublisher(query.toFlowable()).map(JobResultMapper.WRAPPER)
            .onErrorResumeNext { if (it is EmptyResultSetException) Single.just(Optional.empty<Job>()) else Single.error(it) }
            .blockingGet() as Optional<*>
        return found.orElse(null) as Job?
    }

    private fun setStatus(job: Job) {
        // Finished (4) and failed (5) free the queue; any other status keeps the new copy in
        // current, so the next refreshQueue acts on the new status.
        val finished = job.status == 4 || job.status == 5
        current = if (finished) null else job
        if (finished) JobFiles.activeJobId = -1
        Completable.fromAction(UpdateJobTask(this, job)).subscribeOn(scheduler)
            .subscribe(FinishJobTask(this, job), JobResultMapper.ERROR_LOGGER)
    }

    /**
     * Runs a step on the worker. When it ends the job moves to status next, or to 5 if it threw.
     */
    private fun runStep(job: Job, next: Int, step: () -> Unit) {
        stepRunning = true
        // observeOn brings the outcome back to the job thread, where current and stepRunning may
        // change. Example: a nonzero exit in run throws UnhappyExitCodeException, so the job is
        // stored as 5 with that exception's message as its detail.
        Completable.fromAction { step() }.subscribeOn(worker).observeOn(scheduler).subscribe({
            stepRunning = false
            setStatus(job.copy(status = next, statusDetail = null))
        }, {
            stepRunning = false
            setStatus(job.copy(status = 5, statusDetail = it.message))
        })
    }

    private fun prepare() {
        val process = startFfmpeg(listOf(ffmpeg.path, "-version"))
        process.inputStream.readBytes()
        if (process.waitFor() != 0) throw FFmpegBinaryPrepareException("${ffmpeg.path} does not run", null)
    }

    private fun startFfmpeg(args: List<String>): Process = try {
        ProcessBuilder(args).redirectErrorStream(true).start()
    } catch (e: IOException) {
        throw FFmpegBinaryPrepareException("Cannot run ffmpeg: ${e.message}", e)
    }

    /**
     * Runs ffmpeg over the job's inputs into a file of its extension, with its output in the job's
     * log, then stores that file at the job's output.
     */
    private fun run(job: Job) {
        val data = job.command
        val workDir = files.workDir(job.id)
        // The work dir is cleared first so files from an earlier try of the same job cannot mix
        // in, and again in finally whatever the outcome.
        workDir.deleteRecursively()
        workDir.mkdirs()
        try {
            val result = File(workDir, "output." + data.extension)
            // -y lets ffmpeg overwrite the result without asking. Order: inputs, then the command
            // line, then option pairs, then the result path last. Example: input a.wav with
            // command line "-c:a libopus " gives ffmpeg -y -i a.wav -c:a libopus followed by the
            // path of output.opus.
            val args = arrayListOf(ffmpeg.path, "-y")
            for (input in data.inputFiles) args += listOf("-i", localPath(input))
            args += data.commandLine.split(' ').filter { it.isNotEmpty() }
            for ((option, value) in data.customOptions) args += listOf(option, value)
            args += result.path
            val log = files.logFile(job.id)
            val process = startFfmpeg(args)
            process.inputStream.use { input ->
                log.outputStream().use { out ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        out.write(buffer, 0, count)
                        // This runs on the worker, hence postValue. ffmpeg ends its progress lines
                        // with a carriage return, so splitting on both line ends finds the latest
                        // one; a chunk can end mid-line, so a posted line may be partial.
                        String(buffer, 0, count).split('\r', '\n').lastOrNull { it.isNotBlank() }
                            ?.let { LiveEventSource.updates.postValue(it) }
                    }
                }
            }
            val exitCode = process.waitFor()
            if (exitCode != 0) throw UnhappyExitCodeException(exitCode, log.readText().trim())
            val target = data.outputFileName
            if (target.startsWith("content:")) {
                // Mode "wt" truncates, so a longer file already at the URI leaves no tail; a null
                // stream throws and fails the job.
                appContext.contentResolver.openOutputStream(Uri.parse(target), "wt")!!.use { out ->
                    result.inputStream().use { it.copyTo(out) }
                }
            } else {
                // The user may have let the output replace a file of the same name.
                result.copyTo(File(localPath(target)), overwrite = true)
            }
        } finally {
            workDir.deleteRecursively()
        }
    }

    private fun localPath(path: String): String = if (path.startsWith("file:")) Uri.parse(path).path!! else path
}
