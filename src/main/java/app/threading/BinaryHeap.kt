/*
 * Keeps nodes in an array-backed min-heap ordered by their compareTo, and writes each node's
 * current slot and owning heap back into the node, so a node can later be removed by its index.
 * add appends a node and sifts it up. removeAt moves the last element into the gap and sifts it up
 * or down. swap is the only step that moves nodes, and it updates both of their indices. poll
 * takes the smallest node while holding the heap's lock.
 */
package app.threading

// 小顶堆
open class BinaryHeap<T> where T : HeapNode, T : Comparable<T> {
    var items: Array<T?>? = null
    @Volatile
    private var _size = 0



    fun add(node: T) {
        node.heap = this
        var items: Array<T?>? = items
        if (items == null) {
            // Storage starts at 4 slots and doubles when full, so with 4 items the fifth add
            // copies the array into 8 slots.
            items = arrayOfNulls<HeapNode>(4) as Array<T?>
            this.items = items
        } else if (_size >= items.size) {
            items = items.copyOf(_size * 2)
            this.items = items
        }
        items[_size] = node
        node.index = _size++
        siftUp(_size - 1)
    }



    fun removeAt(index: Int): T? {
        var index = index
        val items = items!!
        _size--
        if (index < _size) {
            swap(index, _size)
            // Parent of the refilled slot, for example slot 5 has parent 2. If the moved-in
            // element is smaller than that parent it can only go up; otherwise it is sifted down
            // toward its smaller child.
            val i = (index - 1) / 2
            if (index > 0 && items[index]!!.compareTo(items[i]!!) < 0) {
                swap(index, i)
                siftUp(i)
            } else {
                while (true) {
                    var j = 2 * index + 1
                    if (j >= _size) break
                    val j1 = j + 1
                    if (j1 < _size && items[j1]!!.compareTo(items[j]!!) < 0) j = j1
                    if (items[index]!!.compareTo(items[j]!!) <= 0) break
                    swap(index, j)
                    index = j
                }
            }
        }
        val r = items[_size]!!
        r.heap = null
        r.index = -1
        items[_size] = null
        return r
    }

    fun poll(): T? {
        synchronized(this)  {
            return if (_size > 0) removeAt(0) else null
        }
    }


    fun peek(): T? = items?.get(0)

    fun isEmpty(): Boolean {
        return _size == 0
    }



    fun siftUp(i: Int) {
        var i = i
        while (i > 0) {
            val items = items!!
            val p = (i - 1) / 2
            if (items[p]!!.compareTo(items[i]!!) <= 0) break
            swap(i, p)
            i = p
        }
    }

    fun swap(i: Int, j: Int) {
        val items = items!!
        val iv = items[j]!!
        val jv = items[i]!!
        items[i] = iv
        items[j] = jv
        iv.index = i
        jv.index = j
    }
}
