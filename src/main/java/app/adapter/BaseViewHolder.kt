/*
 * Base holder for adapter rows; bind does nothing unless a subclass overrides it.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    open fun bind(model: T, position: Int) {}
}
