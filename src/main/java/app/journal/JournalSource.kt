package app.journal

import app.task.Task

class JournalSource(val cache: DiskLruCache, name: String) : Task(name) {

    /**
     * Always reports an unknown length (-1); the cache lock guards only this return.
     */
    override fun contentLength(): Long {
        synchronized(cache) {
            return -1L
        }
    }
}
