// Stand-in for the Mobile Ads SDK's AdRequest (com.google.android.gms.ads.AdRequest).
package app.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
