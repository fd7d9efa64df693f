/*
 * Lets the adapter inflate one row type's layout and wrap it in a holder.
 */
package app.adapter

import android.view.View

/**
 * Makes the view holder for one type of row from a view inflated from [layoutId].
 */
interface ItemFactory {
    val layoutId: Int
    fun createViewHolder(view: View): BaseViewHolder<*>
}
