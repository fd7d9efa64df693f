/*
 * Logs sit under filesDir and work folders under cacheDir; finishedFiles is empty when the logs
 * folder does not exist yet.
 */
package app.jobdata

import android.content.Context
import java.io.File

/**
 * Where a job's files live: its log, which holds ffmpeg's output, and the folder ffmpeg writes in.
 */
class JobFiles(context: Context) {
    private val logDir = File(context.filesDir, "logs")
    private val workRoot = File(context.cacheDir, "jobs")

    fun logFile(jobId: Long): File {
        // The folder is made on every call, so the log can be written at once; workDir does not
        // create its folder.
        logDir.mkdirs()
        return File(logDir, "$jobId.log")
    }

    fun workDir(jobId: Long): File = File(workRoot, jobId.toString())

    /**
     * The logs to remove when finished jobs are cleared: every log but the one of the job the
     * queue holds (jobs that have not started have none).
     */
    fun finishedFiles(): List<File> =
        logDir.listFiles()?.filter { it.name != "$activeJobId.log" } ?: emptyList()

    /**
     * activeJobId is volatile, so a change made on one thread is seen on the others.
     */
    companion object {
        /**
         * The id of the job the queue holds, or -1.
         */
        @Volatile
        @JvmStatic
        var activeJobId = -1L

        // Makes a new JobFiles on each call.
        @JvmStatic
        fun get(context: Context): JobFiles = JobFiles(context)
    }
}
