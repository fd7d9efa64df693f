/*
 * Shows one output file in a list row and routes taps to callbacks. The nested delegate collects
 * the edit and resolve-conflict callbacks through its configure block and builds a holder per row.
 * Each holder wires its listeners once, and bind restyles the row every time it is reused.
 */
package app.output

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import app.createjob.StepClickListener
import com.hk.synovel.media.R

class OutputFileViewHolder(
    view: View,
    onEdit: (OutputFileModel, position: Int) -> Unit,
    onResolveConflict: (OutputFileModel, position: Int) -> Unit
): BaseViewHolder<OutputFileModel>(view) {

    private val context: Context = view.context
    @JvmField
    var boundModel: OutputFileModel? = null
    private val defaultTextColor: Int
    private val fileNameView: TextView
    private val fileIdView: TextView

    init {
        view.setOnClickListener(ResolveConflictClickListener(this, onResolveConflict))
        val editNameView: ImageView = view.findViewById(R.id.ivEditName)
        fileNameView = view.findViewById(R.id.tvFileName)
        fileIdView = view.findViewById(R.id.tvFileId)
        // Captured before any red styling, so bind can restore it on a reused row that no longer
        // conflicts.
        defaultTextColor = fileNameView.currentTextColor
        editNameView.setOnClickListener(StepClickListener(this, onEdit, 1))
    }

    public override fun bind(model: OutputFileModel, position: Int) {
        boundModel = model
        fileNameView.text = model.fileName
        // Numbering starts at 1: position 0 shows "1".
        fileIdView.text = (position + 1).toString()
        // Only a conflict whose override is not allowed turns the name red, shows the file_exists
        // error and makes the row clickable.
        if (model.isConflict && !model.isOverrideAllowed) {
            itemView.isClickable = true
            fileNameView.error = context.getString(R.string.file_exists)
            fileNameView.setTextColor(Color.RED)
        } else {
            itemView.isClickable = false
            fileNameView.error = null
            fileNameView.setTextColor(defaultTextColor)
        }
    }

    class OutputFileDelegate(configure: OutputFileDelegate.() -> Unit): ItemFactory {
        lateinit var onEdit: (OutputFileModel, position: Int) -> Unit
        lateinit var onResolveConflict: (OutputFileModel, position: Int) -> Unit

        override fun createViewHolder(view: View): BaseViewHolder<*> {
            return OutputFileViewHolder(view, onEdit, onResolveConflict)
        }

        override val layoutId: Int = R.layout.item_output_files

        init {
            // Both callbacks must be assigned here, before createViewHolder reads them.
            configure()
        }
    }
}
