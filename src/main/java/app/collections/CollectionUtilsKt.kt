/*
 * Copies iterables into lists and sets, using shared empty or singleton results for sizes zero and
 * one and a fresh copy for larger sizes; appendAllTo is the loop that non-collection inputs fill
 * through.
 */
package app.collections

import lists.compactReadOnly
import maps.capacityFor

fun <T, C : MutableCollection<in T>> Iterable<T>.appendAllTo(collection: C): C {
    for (item in this) {
        collection.add(item)
    }
    return collection
}

/**
 * A collection of two or more becomes a new ArrayList, and a single element is read by index from
 * a List or through the iterator of any other collection.
 */
fun <T> Iterable<T>.toReadOnlyList(): List<T> {
    if (this is Collection) {
        return when (size) {
            0 -> emptyList()
            1 -> listOf(if (this is List) this[0] else this.iterator().next())
            else -> this.copyToMutableList()
        }
    }
    return this.toMutableListOf().compactReadOnly()
}

fun <T> Iterable<T>.toMutableListOf(): List<T> {
    if (this is Collection) {
        return this.copyToMutableList()
    }
    return this.appendAllTo(ArrayList<T>())
}

fun <T> Iterable<T>.toSetOf(): Set<T> = when {
    this is Collection -> when (size) {
        0 -> emptySet()
        1 -> java.util.Collections.singleton<T>(if (this is List<T>) this.get(0) else this.iterator().next())
        else -> this.appendAllTo(LinkedHashSet<T>(capacityFor(size)))
    }

    else -> this.appendAllTo(LinkedHashSet<T>()).toSetOf()
}

fun <T> Collection<T>.copyToMutableList(): MutableList<T> = ArrayList(this)

private fun <T> Set<T>.toSetOf(): Set<T> = when (size) {
    0 -> emptySet()
    1 -> java.util.Collections.singleton(this.iterator().next())
    else -> this
}
