/*
 * Holds the setup for a journal-based disk cache kept in one directory. It sets up the journal
 * path, its tmp and backup paths, the system file system and a fixed version and value count. It
 * also sets up a size limit, an access-ordered entry map and a cleanup task with its own queue
 * from the runner.
 */
package app.journal

import app.util.Util
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.io.FileSystem
import java.io.Closeable
import java.io.File
import java.io.Flushable
import java.util.regex.Pattern

class DiskLruCache(directory: File, taskRunner: TaskRunner) : Closeable, Flushable {
    @JvmField val fileSystem: FileSystem
    private val appVersion: Int
    private val valueCount: Int
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    private var maxSize = 20 * 1024 * 1024L
    /**
     * The true flag orders iteration from least to most recently accessed, the order an LRU cache
     * evicts in.
     */
    private val lruEntries = LinkedHashMap<String, Any>(0, 0.75f, true)
    private val taskQueue: TaskQueue = taskRunner.newQueue()
    /**
     * The task gets this cache and a name built from Util.name plus " Cache".
     */
    private val cleanupTask = CleanupTask(this,"${Util.name} Cache")

    private val journalFile: File
    private val journalFileTmp: File
    private val journalFileBackup: File

    @Synchronized
    override fun flush() {

    }

    @Synchronized
    override fun close() {
    }

    companion object {
        const val REMOVE_MARK = "REMOVE"
        const val CLEAN_MARK = "CLEAN"

        init {
            // The key pattern is compiled here but not kept.
            Pattern.compile("[a-z0-9_-]{1,120}")
        }
    }

    /**
     * These File objects only name the paths; nothing is created on disk here.
     */
    init {
         journalFile = File(directory, "journal")
         journalFileTmp = File(directory, "journal.tmp")
         journalFileBackup = File(directory, "journal.bkp")
        fileSystem= FileSystem.SYSTEM
        appVersion = 201105
        valueCount = 2
    }
}
