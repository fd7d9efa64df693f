/*
 * Open so that a subclass, such as the ThreadLocalSourceFactory in PlatformSupport, can return
 * another IntSource.
 */
package sourcefactory

import randomsource.IntSource
import randomsource.StoredRandomProvider

/**
 * Makes the platform's default IntSource; this base one keeps a Random per thread.
 */
open class SourceFactory {
    open fun createIntSource(): IntSource = StoredRandomProvider()
}
