/*
 * Reads the model when the click happens, so a reused holder reports its current row; a holder
 * with no model bound throws.
 */
package app.commands

import android.view.View

/**
 * Hands the model bound to the holder at click time to onClick.
 */
class ItemClickListener(
    private val onClick: (ConvertCommandModel) -> Unit,
    private val holder: ConvertCommandViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        onClick(checkNotNull(holder.model))
    }
}
