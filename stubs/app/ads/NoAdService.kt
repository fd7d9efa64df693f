// Stand-in for the Mobile Ads SDK's ad server: there is no ad service here, so every request is
// answered "no ad" at once, with no network, and logged.
package app.ads

import adrequests.RequestError
import logging.AdLog

internal object NoAdService {
    const val ERROR_CODE_NO_FILL = 3

    fun answer(kind: String, count: Int = 1): RequestError {
        AdLog.debug("Ad request ($kind, $count) answered: no ad")
        return RequestError(ERROR_CODE_NO_FILL, "No fill.")
    }
}
