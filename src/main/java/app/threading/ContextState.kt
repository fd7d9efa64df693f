/*
 * Holds, for each thread context element of a context, the element and the value its
 * updateThreadContext returned, filled in order up to size.
 */
package app.threading

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

internal class ContextState(val context: CoroutineContext, n: Int) {
    var size = 0
    val values: Array<Any?> = arrayOfNulls(n)

    @Suppress("UNCHECKED_CAST")
    val jobs: Array<ThreadContextElement<Any?>> = arrayOfNulls<ThreadContextElement<Any?>>(n) as Array<ThreadContextElement<Any?>>
}
