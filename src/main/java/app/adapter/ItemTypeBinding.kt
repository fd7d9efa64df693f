/*
 * Pairs the header row's factory with its holder: the factory inflates item_header and the holder
 * writes the title into it, so that layout's root view must be a TextView.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import com.hk.synovel.media.R

object ItemTypeBinding {
    /**
     * Shows a [HeaderItem]'s title in the item_header row.
     */
    class HeaderFactory : ItemFactory {
        override val layoutId: Int = R.layout.item_header

        override fun createViewHolder(view: View): BaseViewHolder<*> = HeaderViewHolder(view)
    }

    class HeaderViewHolder(view: View) : BaseViewHolder<HeaderItem>(view) {
        override fun bind(model: HeaderItem, position: Int) {
            (itemView as TextView).text = model.title
        }
    }
}
