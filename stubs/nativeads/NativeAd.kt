// Stand-in for the Mobile Ads SDK's native ad (com.google.android.gms.ads.nativead.NativeAd). The
// stand-in ad service never has one to give.
package nativeads

abstract class NativeAd {
    abstract fun destroy()
}
