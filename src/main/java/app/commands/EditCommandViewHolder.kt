/*
 * Draws one edit-command card with an icon and a label, and passes taps to a ClickDispatcher built
 * from the Factory's onClick. As with the convert cards, the Factory's configure block must set
 * onClick, since createViewHolder reads it as a lateinit property.
 */
package app.commands

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import app.filebrowser.ClickDispatcher
import com.hk.synovel.media.R
import deviceinfo.CommandStyle

class EditCommandViewHolder(view: View, onClick: (EditCommandModel) -> Unit) :
    BaseViewHolder<EditCommandModel>(view) {

    @JvmField
    var model: EditCommandModel? = null
    private val cardBackground = view.findViewById<ImageView>(R.id.ivCardBackground)
    private val icon = view.findViewById<ImageView>(R.id.ivIcon)
    private val label = view.findViewById<TextView>(R.id.tvLabel)

    init {
        view.setOnClickListener(ClickDispatcher(onClick, this, 1))
    }

    override fun bind(model: EditCommandModel, position: Int) {
        // Rebinding is skipped when the new model equals the one already shown.
        if (this.model != model) {
            this.model = model
            // The background is always the Disabled gradient, whatever the enabled flag; only the
            // label text and its alpha change with that flag.
            val style = CommandStyle.Disabled
            val drawable = style.createGradient(GradientDrawable.Orientation.TL_BR)
            cardBackground.setImageDrawable(drawable)
            val command = model.command
            label.text = if (model.enabled) {
                itemView.context.getString(R.string.add_command, command.shortName)
            } else {
                command.shortName
            }
            label.alpha = if (model.enabled) 1.0f else 0.5f
            icon.setImageResource(command.iconId)
        }
    }

    class Factory(configure: Factory.() -> Unit) : ItemFactory {
        override val layoutId: Int = R.layout.item_edit_command
        lateinit var onClick: (EditCommandModel) -> Unit
        init {
            configure()
        }

        override fun createViewHolder(view: View): BaseViewHolder<*> {
            return EditCommandViewHolder(view, onClick = onClick)
        }
    }
}
