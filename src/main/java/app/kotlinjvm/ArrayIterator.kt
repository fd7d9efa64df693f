/*
 * Walks an array front to back as an iterator that rejects removal.
 */
package app.kotlinjvm

import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<out T>) : MutableIterator<T> {
    private var index = 0
    override fun hasNext() = index < array.size
    /**
     * index++ already ran when the access failed, so it is undone first.
     */
    override fun next() = try { array[index++] } catch (e: ArrayIndexOutOfBoundsException) { index--; throw NoSuchElementException(e.message) }
    override fun remove(): Unit = throw java.lang.UnsupportedOperationException("Operation is not supported for read-only collection")
}
