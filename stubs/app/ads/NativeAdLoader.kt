// Stand-in for the Mobile Ads SDK's AdLoader (com.google.android.gms.ads.AdLoader) for native ads:
// every request is answered "no ad" at once (see NoAdService), so the ad listener gets the error
// and the native ad callback is never called.
package app.ads

import adrequests.RequestError
import android.content.Context
import nativeads.NativeAd

class NativeAdLoader private constructor(private val onAdFailed: ((RequestError) -> Unit)?) {

    /** Nothing is ever pending: each request is answered before loadAd(s) returns. */
    val isLoading: Boolean
        get() = false

    fun loadAd(request: AdRequest) = loadAds(request, 1)

    fun loadAds(request: AdRequest, maxNumberOfAds: Int) {
        val error = NoAdService.answer("native", maxNumberOfAds)
        onAdFailed?.invoke(error)
    }

    class Builder(context: Context, adUnitId: String) {
        private var onAdFailed: ((RequestError) -> Unit)? = null

        /**
         * onAdLoaded is dropped, while the SDK calls it for each native ad loaded.
         */
        fun forNativeAd(onAdLoaded: (NativeAd) -> Unit) = this

        fun withAdListener(listener: (RequestError) -> Unit) = apply { onAdFailed = listener }

        /**
         * The options are dropped too.
         */
        fun withNativeAdOptions(options: NativeAdOptions) = this

        fun build() = NativeAdLoader(onAdFailed)
    }
}
