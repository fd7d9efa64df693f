/*
 * One loader is built once and kept. Its callbacks read the onAd and onError fields when an answer
 * arrives, and loadNativeAds replaces those fields before each request.
 */
package app.ads

import adrequests.RequestError
import android.content.Context
import com.hk.synovel.media.R
import nativeads.NativeAd

/**
 * Loads native ads in pages for the job list. Each callback is told whether the loader is still
 * loading more ads of the page, so the caller can insert the page once the last answer is in.
 */
class AdPreloader(private val context: Context) {
    private lateinit var loader: NativeAdLoader
    /**
     * These no-ops stay in place until loadNativeAds sets real callbacks.
     */
    private var onAd: (Boolean, NativeAd) -> Unit = { _, _ -> }
    private var onError: (Boolean, RequestError) -> Unit = { _, _ -> }

    /**
     * Builds the loader ahead of the first request; later calls keep it.
     */
    fun preload() {
        if (::loader.isInitialized) return
        // isLoading is read as each answer arrives, not when the request starts.
        loader = NativeAdLoader.Builder(context, context.getString(R.string.admob_native_id))
            .forNativeAd { onAd(loader.isLoading, it) }
            .withAdListener { onError(loader.isLoading, it) }
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
    }

    /**
     * Requests count ads; the answers go to the callbacks of the latest request.
     */
    fun loadNativeAds(count: Int, onAd: (Boolean, NativeAd) -> Unit, onError: (Boolean, RequestError) -> Unit) {
        preload()
        // Answers still due from an earlier request go to these new callbacks as well.
        this.onAd = onAd
        this.onError = onError
        loader.loadAds(AdRequest.Builder().build(), count)
    }
}
