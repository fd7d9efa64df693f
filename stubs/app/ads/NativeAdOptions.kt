// Stand-in for the Mobile Ads SDK's NativeAdOptions (com.google.android.gms.ads.nativead).
package app.ads

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
