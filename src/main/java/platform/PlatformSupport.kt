package platform

import app.codec.OpusCodecFactory
import sourcefactory.SourceFactory

/**
 * The SourceFactory for this platform, which has ThreadLocalRandom.
 */
object PlatformSupport {
    @JvmField
    val implementation: SourceFactory = OpusCodecFactory()
}
