/*
 * nextInt calls random() again on every call, so a subclass can return a different Random each
 * time.
 */
package randomsource

import java.util.Random

/**
 * An IntSource that draws from the java.util.Random that [random] supplies.
 */
abstract class RandomProvider : IntSource() {
    abstract fun random(): Random

    override fun nextInt(): Int = random().nextInt()
}
