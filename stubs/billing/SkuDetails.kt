// Stand-in for the Play Billing library's SkuDetails (com.android.billingclient.api): the details
// of one product on sale, here only its id.
package billing

class SkuDetails(val sku: String)
