/*
 * Holds one ThreadLocalSourceFactory, made when the object is first touched and exposed to Java as
 * a static field.
 */
package platform

import app.codec.ThreadLocalSourceFactory
import sourcefactory.SourceFactory

/**
 * The SourceFactory for this platform, which has ThreadLocalRandom.
 */
object PlatformSupport {
    @JvmField
    val implementation: SourceFactory = ThreadLocalSourceFactory()
}
