package app.repository

import app.jobdata.JobRepository

/**
 * Deletes the finished jobs' rows; submitted to the repository, so it runs off the main thread.
 */
class ClearFinishedJobsAction(private val repository: JobRepository) : Runnable {
    override fun run() {
        repository.deleteFinished()
    }
}
