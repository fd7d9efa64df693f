/*
 * When run it only takes the cache's lock and returns; nothing in the cache changes.
 */
package app.journal

import okhttp3.internal.concurrent.Task

class CleanupTask(val cache: DiskLruCache, name: String) : Task(name) {

    /**
     * Always reports an unknown length (-1); the cache lock guards only this return.
     */
    override fun runOnce(): Long {
        synchronized(cache) {
            return -1L
        }
    }
}
