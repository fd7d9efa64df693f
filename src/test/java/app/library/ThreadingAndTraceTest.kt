/*
 * Plain JUnit tests for an index-tracking binary heap, thread-context update and restore across
 * coroutine contexts, stack-trace trimming filters, per-thread random generators, a disk-cache
 * cleanup task and two exception message formats. Node and Recorder are minimal implementations of
 * library interfaces that expose what the library does to them. Node shows its slot index and
 * owning heap, and Recorder logs each update and restore in call order so their pairing and order
 * can be checked.
 */
package app.library

import app.journal.DiskLruCache
import app.journal.CleanupTask
import app.threading.BinaryHeap
import app.threading.HeapNode
import app.threading.ThreadContexts
import app.trace.CompositeStackTraceFilter
import app.trace.HeadTailStackTraceFilter
import app.trace.StackTraceFilter
import com.hk.synovel.media.exception.FFmpegBinaryPrepareException
import com.hk.synovel.media.exception.UnhappyExitCodeException
import randomsource.ThreadLocalRandomProvider
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement
import okhttp3.internal.concurrent.TaskRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import randomsource.IntSource
import randomsource.StoredRandomProvider
import java.io.IOException
import java.util.Random
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext

class ThreadingAndTraceTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The heap writes each node's slot into index and itself into heap; -1 and null mean the node
     * is in no heap.
     */
    class Node(val key: Int) : HeapNode, Comparable<Node> {
        override var index = -1
        override var heap: BinaryHeap<*>? = null
        override fun compareTo(other: Node) = key.compareTo(other.key)
    }

    /**
     * updateThreadContext returns "old <name>" as the saved state, so each restore line shows
     * which update it undoes.
     */
    class Recorder(private val name: String, private val log: MutableList<String>) : ThreadContextElement<String> {
        /**
         * Each Recorder gets its own key object, so two Recorders sit side by side in one context
         * instead of the later replacing the earlier.
         */
        override val key = object : CoroutineContext.Key<Recorder> {}
        override fun updateThreadContext(context: CoroutineContext) = "old $name".also { log += "update $name" }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
            log += "restore $name to $oldState"
        }
    }

    @Test
    fun heapPollsInOrderAfterAddsAndRemovals() {
        val heap = BinaryHeap<Node>()
        val nodes = listOf(5, 3, 8, 1, 9, 2, 7, 4).map(::Node)
        nodes.forEach(heap::add)
        assertEquals(1, heap.peek()!!.key)
        // removeAt takes the slot index, which the heap keeps up to date in each node.
        heap.removeAt(nodes[2].index)
        heap.removeAt(nodes[3].index)
        // A removed node is detached: its index is reset to -1 and its heap to null.
        assertEquals(-1, nodes[3].index)
        assertNull(nodes[3].heap)
        // Polls until the heap is empty; with 8 and 1 removed, the other six keys come out in
        // ascending order.
        assertEquals(listOf(2, 3, 4, 5, 7, 9), generateSequence { heap.poll()?.key }.toList())
        assertTrue(heap.isEmpty())
        assertNull(heap.peek())
    }

    @Test
    fun threadContextsRestoreWhatTheyUpdatedInReverse() {
        val log = mutableListOf<String>()
        // CoroutineName is not a ThreadContextElement, so it is skipped and only the two Recorders
        // are updated.
        val context = Recorder("a", log) + CoroutineName("n") + Recorder("b", log)
        // Updates run in context order and restores run in reverse, each with its own saved state.
        ThreadContexts.restoreThreadContext(context, ThreadContexts.updateThreadContext(context, null))
        assertEquals(listOf("update a", "update b", "restore b to old b", "restore a to old a"), log)

        log.clear()
        val single = Recorder("c", log) + CoroutineName("n")
        // A context with a single thread element takes the same update and restore steps.
        ThreadContexts.restoreThreadContext(single, ThreadContexts.updateThreadContext(single, null))
        assertEquals(listOf("update c", "restore c to old c"), log)
        // With no thread elements, update returns the shared NO_THREAD_ELEMENTS marker instead of
        // saved state.
        assertSame(ThreadContexts.NO_THREAD_ELEMENTS, ThreadContexts.updateThreadContext(CoroutineName("n"), null))
    }

    @Test
    fun compositeFilterReturnsAtMost1024FramesKeepingHeadAndTail() {
        val trace = Array(3000) { StackTraceElement("C", "m$it", "F", it) }
        // The weak filter cuts the trace to 2000 frames, still above 1024, so the composite trims
        // the rest: frames 0 to 511 from the head and 1488 to 1999 from the tail, since 2000 - 512
        // = 1488.
        val weak = StackTraceFilter { it.copyOfRange(0, 2000) }
        val trimmed = CompositeStackTraceFilter(weak).filter(trace)
        assertEquals(1024, trimmed.size)
        assertEquals(listOf("m0", "m511", "m1488", "m1999"), listOf(0, 511, 512, 1023).map { trimmed[it].methodName })
        // Filters run in turn, 3000 down to 2000 and then to 10; 10 is within the limit, so no
        // head and tail trim is applied.
        assertEquals(10, CompositeStackTraceFilter(weak, StackTraceFilter { it.copyOfRange(0, 10) }).filter(trace).size)
        val short = trace.copyOfRange(0, 1024)
        // A 1024-frame trace is returned as the same array; the weak filter is not run on it,
        // since copyOfRange(0, 2000) would throw on an array that short.
        assertSame(short, CompositeStackTraceFilter(weak).filter(short))
        // A limit of 5 keeps three frames from the head and two from the tail.
        assertEquals(listOf("m0", "m1", "m2", "m2998", "m2999"), HeadTailStackTraceFilter(5).filter(trace).map { it.methodName })
    }

    @Test
    fun randomSourcesKeepOneGeneratorPerThread() {
        // The provider caches one Random per thread, so repeated calls on this thread get the same
        // object.
        val stored = StoredRandomProvider()
        val mine = stored.random()
        assertSame(mine, stored.random())
        var other: Random? = null
        // join() waits for the other thread and makes its write to other visible here.
        thread { other = stored.random() }.join()
        assertNotSame(mine, other)
        assertTrue(IntSource.source is ThreadLocalRandomProvider)
    }

    @Test
    fun journalCleanupAndExceptions() {
        val cache = DiskLruCache(tmp.root, TaskRunner.INSTANCE)
        // A cleanup run on a new cache in an empty folder returns -1.
        assertEquals(-1L, CleanupTask(cache, "cleanup").runOnce())
        // The message puts the exit code and the output on separate lines; with null output only
        // the code line remains.
        assertEquals("Exit code: 1\nx", UnhappyExitCodeException(1, "x").message)
        assertEquals("Exit code: 1", UnhappyExitCodeException(1, null).message)
        val cause = IOException()
        assertSame(cause, FFmpegBinaryPrepareException("m", cause).cause)
    }
}
