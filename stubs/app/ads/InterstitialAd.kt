// Stand-in for the Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads.interstitial): every
// load is answered "no ad" at once (see NoAdService), so there is never an ad to show.
package app.ads

import adrequests.RequestError
import android.app.Activity
import android.content.Context

abstract class InterstitialAd {
    /** Shows the ad full screen; onDismissed runs once the user closes it. */
    abstract fun show(activity: Activity, onDismissed: () -> Unit)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, onLoaded: (InterstitialAd) -> Unit, onFailed: (RequestError) -> Unit) {
            // onFailed runs before load returns, whereas the SDK calls back later on the main
            // thread.
            onFailed(NoAdService.answer("interstitial"))
        }
    }
}
