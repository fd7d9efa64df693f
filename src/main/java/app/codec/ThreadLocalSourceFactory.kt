/*
 * A SourceFactory that returns a new ThreadLocalRandomProvider as its int source on every call.
 */
package app.codec

import randomsource.IntSource
import sourcefactory.SourceFactory
import randomsource.ThreadLocalRandomProvider

open class ThreadLocalSourceFactory : SourceFactory() {
    /**
     * Final, so subclasses always get this source.
     */
    final override fun createIntSource(): IntSource {
        return ThreadLocalRandomProvider()
    }
}
