/*
 * Lazily yields lines from a shared reader, so lines read by one iterator are gone for any later
 * one. hasNext reads one line ahead and caches it. done stops further reads after the end.
 */
package app.io.files

import java.io.BufferedReader
import java.util.NoSuchElementException

class LineSequence(
        private val reader: BufferedReader
) : Sequence<String> {

    override fun iterator(): Iterator<String> = object : Iterator<String> {
        var nextValue: String? = null
        var done: Boolean = false

        override fun hasNext(): Boolean {
            if (nextValue == null && !done) {
                // readLine returns null at the end of input, which sets done.
                nextValue = reader.readLine()
                if (nextValue == null) done = true
            }
            return nextValue != null
        }

        override fun next(): String {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val answer = nextValue
            // Clears the cache so that the next hasNext reads a new line.
            nextValue = null
            return answer!!
        }
    }
}
