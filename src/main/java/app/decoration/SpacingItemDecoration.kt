/*
 * Set both spacings before attachTo, because the padding is computed only once there.
 */
package app.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps [innerSpacing] between rows and [outerSpacing] between the rows and the list's edges.
 */
class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    var outerSpacing = 0
    var innerSpacing = 0

    /**
     * Pads the list so that, with half the inner spacing around each row, the edges get the
     * outer spacing.
     */
    fun attachTo(recyclerView: RecyclerView) {
        // E.g. outer 16 and inner 8: a padding of 12 plus a row's 4 gives 16 at the edges, and two
        // rows' 4 each give 8 between them.
        val edge = outerSpacing - innerSpacing / 2
        recyclerView.setPadding(edge, edge, edge, edge)
        // Lets rows scroll through the padding instead of being clipped at it.
        recyclerView.clipToPadding = false
        recyclerView.addItemDecoration(this)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = innerSpacing / 2
        outRect.set(half, half, half, half)
    }
}
