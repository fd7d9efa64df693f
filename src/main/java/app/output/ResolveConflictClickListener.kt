/*
 * Reads the holder's position and bound model when clicked, not when bound, so the callback gets
 * where the row stands now; the model must be bound by then.
 */
package app.output

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands the row's model and position to onResolveConflict; a click on a row being removed is
 * ignored.
 */
class ResolveConflictClickListener(
    private val holder: OutputFileViewHolder,
    private val onResolveConflict: (OutputFileModel, Int) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            onResolveConflict(checkNotNull(holder.boundModel), holder.adapterPosition)
        }
    }
}
