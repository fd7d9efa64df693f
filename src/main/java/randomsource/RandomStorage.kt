/*
 * Each thread gets its own Random, never shared with another thread.
 */
package randomsource

import java.util.Random

/**
 * One Random per thread, made on the thread's first get().
 */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
