package sequence

/**
 * A sequence whose first element comes from [source] and each further element from applying a fixed
 * next function to the previous one. A `null` result ends the sequence.
 */
internal class GeneratorSequence<T : Any>(private val source: () -> T?) : Sequence<T> {

	private val nextFunction = MatchResult::next as Function1<T, T?>

	override fun iterator(): Iterator<T> = GeneratorIterator()

	private inner class GeneratorIterator: Iterator<T> {

		private var nextValue: T? = null
		private var state = -2 // -2 for computeNext first time, -1 for computeNext, 0 for done, 1 for ready

		private fun computeNext() {
			// The first call uses source; later calls pass the previous value, which is non-null
			// because state becomes -1 only after next returned it.
			nextValue = if (state == -2) source() else nextFunction(nextValue!!)
			state = if (nextValue == null) 0 else 1
		}

		override fun hasNext(): Boolean {
			if (state < 0) computeNext()
			return state == 1
		}

		override fun next(): T {
			if (state < 0) computeNext()
			if (state == 0) throw NoSuchElementException()
			val result = nextValue!!
			// The following element is computed lazily, on the next hasNext or next call.
			state = -1
			return result
		}
	}

}
