/*
 * A process-wide holder reached through getInstance; the loader starts null and any caller may
 * replace it.
 */
package app.ads

/**
 * Keeps the latest native ad loader, so it outlives the screen that built it.
 */
class NativeAdManager private constructor() {
    var nativeAdLoader: NativeAdLoader? = null

    companion object {
        private val instance = NativeAdManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
