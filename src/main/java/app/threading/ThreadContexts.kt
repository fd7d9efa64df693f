/*
 * Installs and later undoes every ThreadContextElement of a coroutine context on the current
 * thread. updateThreadContext counts the elements with CountFold. It then returns a marker when
 * there are none, the single element's own saved state when there is one, or a ContextState
 * holding each element and its saved value when there are several. restoreThreadContext takes that
 * returned state and undoes the elements in reverse order.
 */
package app.threading

import app.util.Symbol
import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

internal object ThreadContexts {
    val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")
    fun updateThreadContext(ctx: CoroutineContext, oldState: Any?): Any? {
        var old = oldState
        // CountFold yields 0 for no elements, the element itself for exactly one, and a count from
        // 2 upward otherwise; with three elements the accumulator goes 0, element, 2, 3.
        if (old == null) old = ctx.fold(0, CountFold)!!
        return when {
            old == 0 -> {  //contains no ContextElement
                NO_THREAD_ELEMENTS
            }
            old is Int -> {  // contains 'old' number of ContextElement
                ctx.fold(ContextState(ctx, old), AppendFold)
            }
            else -> {  // a single ContextElement
                (old as ThreadContextElement<Any?>).updateThreadContext(ctx)
            }
        }
    }

    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        if (oldState === NO_THREAD_ELEMENTS) return
        if (oldState !is ContextState) {
            // With one element the saved state is that element's own value, so the element is
            // found again as the first ThreadContextElement in the context.
            val internal = context.fold(null, FindFold) as ThreadContextElement<Any?>
            return internal.restoreThreadContext(context, oldState)
        }
        // Restores last to first, the reverse of the order AppendFold applied them in.
        var invoked = oldState.jobs.size - 1
        while (invoked >= 0) {
            oldState.jobs[invoked].restoreThreadContext(context, oldState.values[invoked])
            --invoked
        }
    }

    private object CountFold : Function2<Any?, Element, Any?> {
        override operator fun invoke(old: Any?, next: Element): Any? {
            if (next !is ThreadContextElement<*>) return old
            var thisSize: Int = old as? Int ?: 1
            if (thisSize == 0) return next
            return ++thisSize
        }
    }

    private object AppendFold : Function2<ContextState, Element, ContextState> {

        @Suppress("UNCHECKED_CAST")
        override operator fun invoke(
            acc: ContextState,
            element: Element
        ): ContextState {
            if (element !is ThreadContextElement<*>) return acc
            val nextContextElement = element as ThreadContextElement<Any?>
            val reciprocal = nextContextElement.updateThreadContext(acc.context)
            val size = acc.size ++
            acc.values[size] = reciprocal
            acc.jobs[size] = nextContextElement
            return acc
        }
    }

    private object FindFold : Function2<ThreadContextElement<*>?, Element, ThreadContextElement<*>?> {
        override operator fun invoke(found: ThreadContextElement<*>?, element: Element): ThreadContextElement<*>? {
            if (found != null) return found
            return element as? ThreadContextElement<*>
        }
    }
}
