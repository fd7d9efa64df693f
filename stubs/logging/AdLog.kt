// Stand-in for the Mobile Ads SDK's internal debug logger: writes to the Android log under "Ads".
package logging

import android.util.Log

object AdLog {
    @JvmStatic
    fun debug(message: String) {
        Log.d("Ads", message)
    }
}
