/*
 * One shared instance; attach starts a fresh banner request for each view it is given.
 */
package app.ads

/**
 * Fills the app's banner ad views.
 */
class AdManager private constructor() {

    fun attach(adView: AdView) {
        adView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        val instance = AdManager()
    }
}
