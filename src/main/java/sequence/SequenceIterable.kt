/*
 * Lets a Sequence be used wherever an Iterable is expected.
 */
package sequence

internal class SequenceIterable<out T>(private val sequence: Sequence<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = sequence.iterator()
}
