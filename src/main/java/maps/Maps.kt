/*
 * A sizing helper for hash maps, and a one-entry copy of a map; toSingleEntryMap throws
 * NoSuchElementException on an empty map.
 */
package maps

/**
 * The initial capacity of a hash map that takes [expectedSize] entries without rehashing at the
 * default load factor of 0.75.
 */
fun capacityFor(expectedSize: Int): Int = when {
    // Negative sizes pass through unchanged.
    expectedSize < 0 -> expectedSize
    expectedSize < 3 -> expectedSize + 1
    // For example, 12 gives 12 / 0.75 = 16, plus 1, which is 17; the line above turns 2 into 3.
    expectedSize < (1 shl 30) -> ((expectedSize / 0.75F) + 1.0F).toInt()
    else -> Int.MAX_VALUE
}

/**
 * A read-only map holding the first entry of this one.
 */
fun <K, V> Map<out K, V>.toSingleEntryMap(): Map<K, V> =
    with(entries.iterator().next()) { java.util.Collections.singletonMap(key, value) }
