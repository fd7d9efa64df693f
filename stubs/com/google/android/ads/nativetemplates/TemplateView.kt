// Stand-in for the native ad templates' TemplateView (com.google.android.ads.nativetemplates, a
// source module, not on Maven): a frame that holds the native ad it shows.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import nativeads.NativeAd

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var nativeAd: NativeAd? = null

    /**
     * Only stores the ad, whereas the real template fills its views from it.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }

    fun destroyNativeAd() {
        nativeAd?.destroy()
    }
}
