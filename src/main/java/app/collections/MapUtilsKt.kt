/*
 * Builds maps from key-value pairs and copies maps, using empty or singleton maps for small sizes
 * and an insertion-ordered LinkedHashMap for larger ones.
 */
package app.collections

import maps.capacityFor
import maps.toSingleEntryMap

fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> {
    // Any other iterable is read once into a list first
    val collection = this as? Collection<Pair<K, V>> ?: this.toList()
    return when (collection.size) {
        0 -> emptyMap()
        1 -> {
            val pair = collection.first()
            java.util.Collections.singletonMap(pair.first, pair.second)
        }
        else -> collection.putPairsInto(LinkedHashMap<K, V>(capacityFor(collection.size)))
    }
}

fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.putPairsInto(map: M): M {
    // A repeated key keeps its first position but takes its last value, so [(a,1),(b,2),(a,3)]
    // yields {a=3, b=2}.
    for ((k, v) in this) {
        map[k] = v
    }
    return map
}

fun <K, V> Map<K, V>.copyMap(): Map<K, V> = when (size) {
    0 -> emptyMap()
    1 -> this.toSingleEntryMap()
    else -> LinkedHashMap(this)
}
