package app.ads

/**
 * Keeps the latest native ad loader, so it outlives the screen that built it.
 */
class AdManager2 private constructor() {
    var nativeAdLoader: NativeAdLoader? = null

    companion object {
        private val instance = AdManager2()

        @JvmStatic
        fun getInstance() = instance
    }
}
