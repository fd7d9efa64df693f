// Stand-in for the Mobile Ads SDK's LoadAdError: why an ad request got no ad.
package adrequests

class RequestError(val code: Int, val message: String) {
    override fun toString() = "RequestError(code=$code, message=$message)"
}
