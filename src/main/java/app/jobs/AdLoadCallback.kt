/*
 * Finishes an ad load: once no more ads are due, it inserts the fragment's collected ads into the
 * adapter and clears the loading flag.
 */
package app.jobs

import adrequests.RequestError

internal class AdLoadCallback(private val fragment: JobManagerFragment) : (Boolean, RequestError) -> Unit {
    override fun invoke(
        shouldLoadMore: Boolean,
        error: RequestError,
    ) {
        if (!shouldLoadMore) {
            fragment.adapter.insertNativeAds(fragment.nativeAds)
            fragment.isLoadingAds = false
        }
    }
}
