// Stand-in for the Play Billing library's BillingClient purchase flow
// (com.android.billingclient.api): no store can be reached here, so every purchase is answered at
// once as unpaid. Only a test's own call to setPaid may make it answer paid.
package billing

import android.app.Activity

object BillingClient {
    private var paid = false

    fun setPaid(paid: Boolean) {
        this.paid = paid
    }

    fun launchBillingFlow(activity: Activity, details: SkuDetails, onResult: (purchased: Boolean) -> Unit) {
        // Answers before returning, whereas the library reports purchases later through its
        // listener.
        onResult(paid)
    }
}
