/*
 * A stored job together with the output derived from its data.
 */
package app.jobdata

/**
 * One row of tbl_jobs. Status: 0 pending, 1 preparing, 2 running, 3 ready, 4 finished, 5 failed;
 * statusDetail holds the failure's message.
 */
data class Job(
    @JvmField val id: Long,
    @JvmField val title: String?,
    @JvmField val status: Int,
    @JvmField val statusDetail: String?,
    @JvmField val command: JobData,
) {
    /**
     * A new, unsaved job: pending, and given its id by the insert.
     */
    constructor(key: String?, data: JobData) : this(0, key, 0, null, data)

    /**
     * Built once from command, with its uri set to the data's outputFileName; it is not part of
     * data-class equality, which uses only the constructor values.
     */
    @JvmField
    val output = Output(command.outputFileName, command.extension)

    class Output(@JvmField val uri: String, @JvmField val extension: String)
}
