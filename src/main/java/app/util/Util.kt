/*
 * Computed when Util loads, from the client class's name.
 */
package app.util

import okhttp3.OkHttpClient

object Util {
    /**
     * The HTTP library's short name, "OkHttp", taken from its client class.
     */
    @JvmField
    val name: String = OkHttpClient::class.java.name.removePrefix("okhttp3.").removeSuffix("Client")
}
