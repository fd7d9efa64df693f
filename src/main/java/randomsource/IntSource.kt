/*
 * Abstract int generator whose shared source comes from the platform implementation, created once
 * with the companion.
 */
package randomsource

import platform.PlatformSupport
import java.io.Serializable

abstract class IntSource {

    abstract fun nextInt(): Int

    companion object {
        val defaultSource = SerializableIntSource()
        val source: IntSource = PlatformSupport.implementation.createIntSource()
    }

    class SerializableIntSource : IntSource(), Serializable {
        override fun nextInt(): Int {
            // Holds no state itself and delegates to the shared source.
            return source.nextInt()
        }
    }

}
