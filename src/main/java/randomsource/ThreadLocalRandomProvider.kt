/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread gets its own generator.
 */
package randomsource

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {
    override fun random(): Random {
        return ThreadLocalRandom.current()
    }
}
