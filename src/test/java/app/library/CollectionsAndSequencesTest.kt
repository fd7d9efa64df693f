/*
 * Plain JUnit tests, with no Android runtime, for small collection, array, sequence and file-name
 * helpers. Several cases use a collection whose reported size disagrees with its iterator, built
 * by lying, to show that the array helpers follow iteration rather than size. Others check that
 * single-use sequences and line readers refuse a second pass or yield nothing on it.
 */
package app.library

import app.kotlinjvm.ArrayIterator
import app.kotlinjvm.ClassRefImpl
import app.kotlinjvm.LambdaBase
import app.collections.copyMap
import app.collections.toMap
import app.collections.toReadOnlyList
import app.collections.toSetOf
import app.io.files.LineSequence
import app.io.files.getNameWithoutExtension
import app.util.hex.HexUtils
import collection.ArrayUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import sequence.GeneratorSequence
import sequence.SequenceIterable
import sequence.asSequence
import java.io.BufferedReader
import java.io.File
import java.io.StringReader

class CollectionsAndSequencesTest {
    /**
     * AbstractCollection whose size is whatever is passed, however many items its iterator
     * actually yields.
     */
    private fun lying(size: Int, vararg items: Int) = object : AbstractCollection<Int>() {
        override val size = size
        override fun iterator() = items.iterator()
    }

    @Test
    fun collectionHelpersPickCompactFormsAndKeepTheLastValue() {
        // Covers both a Collection source and a bare Iterable source.
        assertEquals(listOf("a"), setOf("a").toReadOnlyList())
        assertEquals(listOf(3), Iterable { listOf(3).iterator() }.toReadOnlyList())
        assertEquals(setOf(1), Iterable { listOf(1, 1).iterator() }.toSetOf())
        assertEquals(setOf(1, 2), listOf(1, 2, 1).toSetOf())
        // A duplicate key keeps its last value: k is paired with 1 and then 2, so the map holds 2.
        assertEquals(mapOf("k" to 2, "j" to 0), listOf("k" to 1, "j" to 0, "k" to 2).toMap())
        assertEquals(mapOf("k" to 1), setOf("k" to 1).toMap())
        assertEquals(mapOf("k" to 1, "j" to 0), Iterable { listOf("k" to 1, "j" to 0).iterator() }.toMap())
        assertEquals(mapOf("k" to 1), mapOf("k" to 1).copyMap())
    }

    @Test
    fun toArrayFollowsTheIteratorRatherThanTheReportedSize() {
        // Reported size 2 with five items gives all five; reported 4 with one item gives one; no
        // items gives the shared EMPTY_ARRAY.
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4, 5), ArrayUtils.toArray(lying(2, 1, 2, 3, 4, 5)))
        assertArrayEquals(arrayOf<Any?>(1), ArrayUtils.toArray(lying(4, 1)))
        assertSame(ArrayUtils.EMPTY_ARRAY, ArrayUtils.toArray(lying(3)))
        val given = arrayOf<Any?>("x", "x", "x")
        // A large enough array is filled in place and returned; the slot after the last element is
        // set to null and the rest is left alone, giving [7, null, "x"].
        val result = ArrayUtils.toArrayWith(listOf(7), given)
        assertSame(given, result)
        assertArrayEquals(arrayOf<Any?>(7, null, "x"), result)
        // An array too small for the two items is replaced by a new one sized by the iteration.
        assertArrayEquals(arrayOf<Any?>(1, 2), ArrayUtils.toArrayWith(lying(1, 1, 2), arrayOfNulls(0)))
    }

    @Test
    fun sequencesAndLinesAreReadOnce() {
        // The sequence yields both matches, 1 and then 22, in order.
        assertEquals(listOf("1", "22"), GeneratorSequence { Regex("\\d+").find("a1b22") }.map { it.value }.toList())
        // A sequence over an iterator can be walked once; a second iterator() call throws
        // IllegalStateException.
        val once = listOf(1, 2).iterator().asSequence()
        assertEquals(listOf(1, 2), once.toList())
        assertThrows(IllegalStateException::class.java) { once.iterator() }
        assertEquals(listOf(1, 2), SequenceIterable(sequenceOf(1, 2)).toList())

        // The blank line comes back as an empty string, and the trailing newline adds no extra
        // element.
        val lines = LineSequence(BufferedReader(StringReader("a\n\nb\n")))
        val iterator = lines.iterator()
        assertEquals(listOf("a", "", "b"), listOf(iterator.next(), iterator.next(), iterator.next()))
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        // The reader is already drained, so walking the same sequence again gives an empty list.
        assertEquals(emptyList<String>(), lines.toList())
    }

    @Test
    fun smallHelpers() {
        // Only the last extension is dropped, and a dot in a directory name is ignored; a name
        // with no dot is unchanged.
        assertEquals("c.tar", File("/x.d/c.tar.gz").getNameWithoutExtension())
        assertEquals("README", File("/x.d/README").getNameWithoutExtension())
        assertEquals('a'.code.toByte(), HexUtils.HEX_DIGITS[10])

        val iterator = ArrayIterator(arrayOf(1))
        assertEquals(1, iterator.next())
        // Every next after the end throws, not just the first one.
        repeat(2) { assertThrows(NoSuchElementException::class.java) { iterator.next() } }
        assertThrows(UnsupportedOperationException::class.java) { iterator.remove() }
        assertEquals(ClassRefImpl(String::class.java), ClassRefImpl(String::class.java))

        // LambdaBase renders the function's arity and return type, so a zero-argument Int lambda
        // prints as Function0<java.lang.Integer>.
        class Answer : LambdaBase<Int>(), () -> Int {
            override fun invoke() = 42
        }
        assertEquals("Function0<java.lang.Integer>", Answer().toString())
    }
}
