package sequence

/**
 * A sequence that returns the values from the underlying [iterator],
 * and can be iterated only once.
 */
internal class IteratorSequence<out T>(private val iterator: Iterator<T>) : Sequence<T> {
	/**
	 * Every call returns the same iterator, so elements are consumed once.
	 */
	override fun iterator(): Iterator<T> = iterator
}
