package app.codec

import randomsource.IntSource
import sourcefactory.SourceFactory
import randomsource.ThreadLocalRandomProvider

open class OpusCodecFactory : SourceFactory() {
    /**
     * Final, so subclasses always get this encoder source.
     */
    final override fun createEncoder(): IntSource {
        return ThreadLocalRandomProvider()
    }
}
