/*
 * Launches the billing flow for the only item that AcquireStore sells.
 */
package store

import android.app.Activity
import billing.BillingClient
import settingsui.SettingsStore

/**
 * Starts the purchase of the pro upgrade; only a purchase the billing service reports makes the
 * app pro.
 */
class AcquireListener(private val activity: Activity, private val settings: SettingsStore) {

    fun start(onResult: (purchased: Boolean) -> Unit) {
        BillingClient.launchBillingFlow(activity, AcquireStore.items.first()) { purchased ->
            if (purchased) {
                // Pro is set before onResult runs, so the callback already sees it; onResult also
                // runs, with false, when nothing was bought.
                settings.setPro()
            }
            onResult(purchased)
        }
    }
}
