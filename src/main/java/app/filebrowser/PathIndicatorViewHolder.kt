/*
 * Shows one path entry in a list and reports taps on it. bind stores the item and shows its name.
 * The click listener, set once in init, passes the stored item to the callback. The nested factory
 * gets that callback from its configuration block.
 */
package app.filebrowser

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import app.adapter.ListItem
import com.hk.synovel.media.R

class PathIndicatorViewHolder(view: View, @JvmField val clickListener: (ResourceItem) -> Unit) :
    BaseViewHolder<ListItem>(view) {
    val pathText: AppCompatTextView = view.findViewById(R.id.tvPathIndicator)
    @JvmField
    var model: ResourceItem? = null
    init {
        view.setOnClickListener {
            // Taps before the first bind do nothing, because model is still null.
            model?.let { clickListener.invoke(it) }
        }
    }
    override fun bind(model: ListItem, position: Int) {
        this@PathIndicatorViewHolder.model = model as ResourceItem
        pathText.text = if (model.path.name.isNotEmpty()) model.path.name else "/"
    }

    class PathIndicatorFactory(block : PathIndicatorFactory.()->Unit) :ItemFactory{
        override val layoutId = R.layout.item_path_indicator
        lateinit var onClick: (ResourceItem) -> Unit

        init {
            // The block must assign onClick, or createViewHolder throws, since the property is
            // lateinit.
            block()
        }

        override fun createViewHolder(view: View): BaseViewHolder<*> {
            return PathIndicatorViewHolder(view,onClick)
        }

    }
}
