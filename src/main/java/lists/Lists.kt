/*
 * Sizes 0 and 1 get new lists; larger lists return the receiver itself, still mutable if it was.
 */
package lists

/**
 * Empty and one-element lists get their compact read-only forms; larger ones are returned as is.
 */
fun <T> List<T>.compactReadOnly(): List<T> = when (size) {
    0 -> emptyList()
    1 -> listOf(this[0])
    else -> this
}
