/*
 * One process-wide value; every observer sees the same latest line.
 */
package app.events

import androidx.lifecycle.MutableLiveData

object LiveEventSource {
    /**
     * The latest progress line of the running job, shown under the running header.
     */
    val updates: MutableLiveData<String> = MutableLiveData()
}
