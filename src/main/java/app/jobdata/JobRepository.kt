/*
 * Declares the job table's reads and writes: Rx types for queries that stream or may find no row,
 * plain blocking calls for the rest.
 */
package app.jobdata

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * tbl_jobs. Writes and getFinished must run off the main thread.
 */
interface JobRepository {
    fun observeUnfinished(): Flowable<List<Job>>
    fun getFirstWithStatusZero(): Single<Job>
    fun getFirstWithStatusThree(): Single<Job>
    fun getByStatus(vararg statuses: Int): Single<List<Job>>
    fun insert(job: Job): Long
    fun getFinished(): List<Job>
    fun update(job: Job)
    fun deleteById(id: Long)
    fun deleteFinished()
}
