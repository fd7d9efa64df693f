/*
 * Lets BinaryHeap record a node's array slot and its owning heap on the node itself.
 */
package app.threading

interface HeapNode {
    var index: Int
    var heap: BinaryHeap<*>?
}
