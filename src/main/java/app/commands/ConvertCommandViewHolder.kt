/*
 * Draws one convert-command card and hands taps to the click callback supplied through its
 * Factory. The Factory runs its configure block when it is constructed, so onClick must be
 * assigned there before any view holder is created.
 */
package app.commands

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import com.hk.synovel.media.R
import deviceinfo.CommandStyle

class ConvertCommandViewHolder(view: View, onClick: (ConvertCommandModel) -> Unit) :
    BaseViewHolder<ConvertCommandModel>(view) {

    var model: ConvertCommandModel? = null
    private val cardBackground = view.findViewById<ImageView>(R.id.ivCardBackground)
    private val label = view.findViewById<TextView>(R.id.tvShortName)

    init {
        view.setOnClickListener(ItemClickListener(onClick, this))
    }

    override fun bind(model: ConvertCommandModel, position: Int) {
        // Equal models, meaning the same command and enabled flag, skip rebinding, so a holder
        // already bound to the same data is not redrawn.
        if (model != this.model) {
            this.model = model
            val command = model.command
            // Disabled cards use the Disabled gradient and a half-transparent label instead of the
            // command's own style.
            val style = if (model.enabled) command.style else CommandStyle.Disabled
            val drawable = style.createGradient(GradientDrawable.Orientation.TL_BR)
            cardBackground.setImageDrawable(drawable)
            label.alpha = if (model.enabled) 1.0f else 0.5f
            label.text = command.shortName
        }
    }

    class Factory(configure: Factory.() -> Unit) : ItemFactory {
        override val layoutId: Int = R.layout.item_convert_command
        lateinit var onClick: (ConvertCommandModel) -> Unit
        init {
            configure()
        }

        override fun createViewHolder(view: View): BaseViewHolder<*> {
            return ConvertCommandViewHolder(view, onClick = onClick)
        }
    }
}
