/*
 * Keeps at most one loaded interstitial: the load callback stores it, a failed load clears it, and
 * show takes it. This object loads only when it is made, so once an ad has been shown, every later
 * show runs its action at once.
 */
package app.ads

import android.app.Activity
import com.hk.synovel.media.R

/**
 * An interstitial ad, requested as soon as this is made and shown before leaving a screen.
 */
class AdLoader(private val activity: Activity) {
    private var interstitialAd: InterstitialAd? = null

    init {
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_id), AdRequest.Builder().build(),
            { interstitialAd = it }, { interstitialAd = null })
    }

    /**
     * Shows the ad, if one has loaded, and runs the action once it is closed; with no ad the action
     * runs at once. An ad is shown only once.
     */
    fun show(action: () -> Unit) {
        val ad = interstitialAd ?: return action()
        interstitialAd = null
        ad.show(activity, action)
    }
}
