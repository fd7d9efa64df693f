/*
 * A function of the ad, so it can serve as a callback; the adapter's ad row calls it on each bind.
 */
package app.ads

import com.google.android.ads.nativetemplates.TemplateView
import nativeads.NativeAd

/**
 * Shows a loaded native ad in its template.
 */
class NativeAdBinder(private val templateView: TemplateView) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        templateView.setNativeAd(nativeAd)
    }
}
