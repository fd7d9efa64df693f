/*
 * Sells one SKU, pro, which AcquireListener buys as items.first().
 */
package store

import billing.SkuDetails

/**
 * What the app sells: the pro upgrade.
 */
object AcquireStore {
    val items = listOf(SkuDetails("pro"))
}
