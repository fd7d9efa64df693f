package collection

import ib.f_2
import m3.a0
import app.util2.bv
import app.util2.ch0
import app.util2.dm1
import app.util2.ih0
import app.util2.mi0
import app.util2.v60
import app.util2.wg2
import app.util2.yn0
import t4.aa_2
import z4.a1_2
import z4.b1_2
import z4.z0_2
import java.util.Objects

object ArrayUtils : f_2, a0, wg2, yn0, z0_2 {

	@JvmField
	val UNDEFINED_MARKER = v60("UNDEFINED", 1)
	@JvmField
	val REUSABLE_CLAIMED_MARKER = v60("REUSABLE_CLAIMED", 1)
	@JvmField
	val SIZE_TWO_HOLDER = mi0(2)
	@JvmField
	val SIZE_ONE_HOLDER = ch0(1)
	@JvmField
	val SIZE_THREE_HOLDER = bv(3)
	@JvmField
	val SIZE_THREE_HOLDER_ALT = ih0(3)

	override fun zza_4(): Any {
		val current: a1_2 = b1_2.b
		return aa_2.v.zza_2().l()
	}

	override fun d(o: Any?) {
		(o as dm1).f()
	}

	/**
	 * Copies the elements of [collection] into a new array, growing it while the iterator
	 * yields more elements than the reported size.
	 */
	@JvmStatic
	fun toArray(collection: Collection<*>): Array<Any?> {
		val resultSize = collection.size
		if (resultSize == 0) return EMPTY_ARRAY
		val it = collection.iterator()
		// The reported size may not match the iterator, so the iterator decides emptiness and
		// length.
		if (!it.hasNext()) return EMPTY_ARRAY

		var i = 0
		var result = arrayOfNulls<Any?>(resultSize)

		while (true) {
			result[i++] = it.next()
			if (i >= result.size) {
				if (!it.hasNext()) {
					return result
				}

				// Grows by half, rounded up: 4 becomes 13 ushr 1 = 6, and 1 becomes 2.
				var newSize = (3 * result.size + 1) ushr 1
				// If growth overflowed or did not exceed the current size, use the 2147483645 cap;
				// an array already at the cap throws OutOfMemoryError.
				if (newSize <= result.size) {
					if (result.size >= 2147483645) throw OutOfMemoryError()
					newSize = 2147483645
				}

				result = result.copyOf(newSize)
			} else if (!it.hasNext()) {
				// Fewer elements than reported, so the array is trimmed to the i filled slots.
				return result.copyOf(i)
			}
		}
	}

	/**
	 * One shared zero-length instance is returned for every empty input.
	 */
	@JvmField
	val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

    /**
     * Copies the elements of [collection] into [array] when they fit, otherwise into a new array
     * of the same component type.
     */
    @JvmStatic
    fun toArrayWith(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        // A null array is rejected even when the collection is empty.
        Objects.requireNonNull(array)
        val resultSize = collection.size
        val result: Array<Any?>
        if (resultSize == 0) {
            result = array
            if (result.isNotEmpty()) {
                // As with Collection.toArray(T[]), a null right after the last element marks the
                // end when the given array is larger.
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
                // A new array keeps the given array's component type, so the result can be cast to
                // that array type.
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
                        // Only the caller's array gets the null terminator; an allocated array is
                        // trimmed to i instead.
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
        // Inputs 0 to 6 map to the next integer; anything else, including 7 and negatives, gives
        // 0.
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

    fun drawSegment(x: Float, y: Float, lx: Float, path: k_2) {
        path.e(x, 0f)
    }

}
