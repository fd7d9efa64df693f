package sequence

/**
 * A sequence that returns the values from the underlying [iterator],
 * and can be iterated only once.
 */
internal fun <T> Iterator<T>.asSequence(): Sequence<T> = IteratorSequence<T>(this).constrainOnce()
