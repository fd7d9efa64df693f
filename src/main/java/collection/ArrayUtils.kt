/*
 * Copies a collection's elements into arrays, using the reported size only as a first guess. Both
 * copy methods walk the iterator, grow the buffer by about half when more elements arrive, and
 * trim it when fewer do. toArray returns the shared EMPTY_ARRAY for empty input. toArrayWith
 * reuses the caller's array when it is large enough and marks the end with a null.
 */
package collection

import app.util.Symbol
import com.google.android.material.shape.ShapePath
import java.util.Objects

object ArrayUtils {

	@JvmField
	val UNDEFINED_MARKER = Symbol("UNDEFINED")
	@JvmField
	val REUSABLE_CLAIMED_MARKER = Symbol("REUSABLE_CLAIMED")

	/**
	 * Copies the elements of [collection] into a new array, growing it while the iterator
	 * yields more elements than the reported size.
	 */
	@JvmStatic
	fun toArray(collection: Collection<*>): Array<Any?> {
		val resultSize = collection.size
		if (resultSize == 0) return EMPTY_ARRAY
		val it = collection.iterator()
		if (!it.hasNext()) return EMPTY_ARRAY

		var i = 0
		var result = arrayOfNulls<Any?>(resultSize)

		while (true) {
			result[i++] = it.next()
			if (i >= result.size) {
				if (!it.hasNext()) {
					return result
				}

				// Grows by half, rounded up: a 10-slot buffer becomes (3 * 10 + 1) ushr 1 = 15. If
				// the product overflows and newSize is not larger, the size jumps once to the cap,
				// and a buffer already at the cap throws.
				var newSize = (3 * result.size + 1) ushr 1
				if (newSize <= result.size) {
					if (result.size >= 2147483645) throw OutOfMemoryError()
					newSize = 2147483645
				}

				result = result.copyOf(newSize)
			} else if (!it.hasNext()) {
				// The iterator gave fewer elements than size reported, so the copy keeps only the
				// i filled slots; a reported size of 5 with 3 elements gives a 3-slot array.
				return result.copyOf(i)
			}
		}
	}

	@JvmField
	val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

    /**
     * Copies the elements of [collection] into [array] when they fit, otherwise into a new array
     * of the same component type.
     */
    @JvmStatic
    fun toArrayWith(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        Objects.requireNonNull(array)
        val resultSize = collection.size
        val result: Array<Any?>
        if (resultSize == 0) {
            // For an empty collection the caller's array comes back with slot 0 nulled, so readers
            // can see where the content ends.
            result = array
            if (result.isNotEmpty()) {
                result[0] = null
            }

            return result
        } else {
            val it = collection.iterator()
            if (!it.hasNext()) {
                result = array
                if (result.isNotEmpty()) {
                    result[0] = null
                }

                return result
            } else {
                var i = 0
                // The caller's array is used when it holds resultSize elements; otherwise a new
                // array of its runtime component type is made.
                var result = if (resultSize <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, resultSize) as Array<Any?>

                while (true) {
                    result[i++] = it.next()
                    if (i >= result.size) {
                        if (!it.hasNext()) {
                            return result
                        }

                        var newSize = (3 * result.size + 1) ushr 1
                        if (newSize <= result.size) {
                            if (result.size >= 2147483645) throw OutOfMemoryError()
                            newSize = 2147483645
                        }

                        result = result.copyOf(newSize)
                    } else if (!it.hasNext()) {
                        // Only the caller's array keeps its length, so the null after the last
                        // element marks the end.
                        if (result === array) {
                            result[i] = null
                            return result
                        }

						val size = i
                        return result.copyOf(size)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun nextSize(i: Int): Int {
        return  when (i) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            5 -> 6
            6 -> 7
            else -> 0
        }
    }

    fun drawSegment(x: Float, y: Float, lx: Float, path: ShapePath) {
        path.lineTo(x, 0f)
    }

}
