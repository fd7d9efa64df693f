/*
 * The adapter's diff matches such rows by class and stableId rather than by equality.
 */
package app.adapter

/**
 * A row that keeps the same id while its contents change.
 */
interface StableIdItem {
    val stableId: Long
}
