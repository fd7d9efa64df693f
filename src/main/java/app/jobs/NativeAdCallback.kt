/*
 * Adds each loaded native ad to the fragment's list; once no more are due, it inserts them all and
 * clears the loading flag.
 */
package app.jobs

import nativeads.NativeAd

internal class NativeAdCallback(private val fragment: JobManagerFragment) : (Boolean, NativeAd) -> Unit {
    override fun invoke(shouldLoadMore: Boolean, nativeAd: NativeAd) {
        fragment.nativeAds.add(nativeAd)
        if (!shouldLoadMore) {
            fragment.adapter.insertNativeAds(fragment.nativeAds)
            fragment.isLoadingAds = false
        }
    }
}
