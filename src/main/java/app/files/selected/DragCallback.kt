/*
 * Lets rows be reordered by vertical drags only, with swiping off. While a drag is in progress,
 * onMove reorders the adapter's list step by step for display. fromPosition keeps where the drag
 * began and toPosition keeps the latest target. When the drag ends, clearView applies one move
 * from start to end to the view model's selectedFiles and then resets both positions for the next
 * drag.
 */
package app.files.selected

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragCallback(private val fragment: SelectedFilesFragment) : ItemTouchHelper.Callback() {
    private var fromPosition: Int = RecyclerView.NO_POSITION
    private var toPosition: Int = RecyclerView.NO_POSITION

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Swipe flags are 0, so onSwiped is not reached by a swipe.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Nothing to do here
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Skips the update when nothing moved or the row was dropped back where it started.
        if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION && fromPosition != toPosition) {
            fragment.viewModel.run {
                val files = selectedFiles.value?.let { ArrayList(it) } ?: ArrayList()
                // Moving from 0 to 2 in [a, b, c] gives [b, c, a], the same order the adapter
                // already shows.
                files.add(toPosition, files.removeAt(fromPosition))
                selectedFiles.value = files
            }
        }
        fromPosition = RecyclerView.NO_POSITION
        toPosition = RecyclerView.NO_POSITION
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Only the first onMove of a drag records the start, because later calls see the row's new
        // position.
        if (fromPosition == RecyclerView.NO_POSITION) {
            // keep the position where the drag started
            fromPosition = viewHolder.adapterPosition
        }
        toPosition = target.adapterPosition
        val adapter = fragment.adapter
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        val items = adapter.currentList.toMutableList()
        // Moves one step at a time within the adapter's copy; the view model is only written when
        // the drag ends.
        items.add(to, items.removeAt(from))
        adapter.submitList(items)
        return true
    }
}
