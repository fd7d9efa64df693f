// Stand-in for the Mobile Ads SDK's banner view (com.google.android.gms.ads.AdView): every request
// is answered "no ad" at once (see NoAdService), so the view stays empty.
package app.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun loadAd(request: AdRequest) {
        NoAdService.answer("banner")
    }

    /**
     * Empty here, while the SDK's AdView pauses and resumes its ad refresh.
     */
    fun pause() {}

    fun resume() {}
}
