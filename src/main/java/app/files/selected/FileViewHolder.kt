/*
 * Row for one selected file that shows its name and 1-based position, with a remove button and a
 * drag handle. Its callbacks come from Factory, whose configure block must set both lateinit
 * lambdas. Otherwise createViewHolder throws when it reads them.
 */
package app.files.selected

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import app.adapter.ListItem
import com.hk.synovel.media.R
import java.io.File

class FileViewHolder(
    view: View,
    onStartDrag: (FileViewHolder) -> Unit,
    onRemoveFile: (File) -> Unit
) : BaseViewHolder<ListItem>(view) {
    
    private val fileNameView: TextView = itemView.findViewById(R.id.tvFileName)
    private val fileIdView: TextView = itemView.findViewById(R.id.tvFileId)

    /**
     * Set by bind; the remove click depends on bind having run for this row.
     */
    private var boundFile: File? = null
    
    init {
        val removeView = itemView.findViewById<ImageView>(R.id.ivRemove)
        val dragHandle = itemView.findViewById<ImageView>(R.id.vDragHandle)
        removeView.setOnClickListener { onRemoveFile.invoke(boundFile!!) }
        // Returns false so the touch is not consumed. Only ACTION_DOWN starts the drag.
        dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                onStartDrag.invoke(this)
            }
            false
        }

    }
    
    override fun bind(item: ListItem, position: Int) {
        val model = item as FileModel
        val file = model.file
        boundFile = file
        fileNameView.text = file.name
        // Position 0 shows "1", so the numbers hold only while every row is bound again after a
        // change.
        fileIdView.text = (position + 1).toString()
    }
    
    class Factory(configure: Factory.() -> Unit) : ItemFactory {
        override val layoutId: Int = R.layout.item_selected_file
        lateinit var onStartDrag: (FileViewHolder) -> Unit
        lateinit var onRemoveFile: (File) -> Unit

        override fun createViewHolder(view: View): BaseViewHolder<*> {
            return FileViewHolder(view, onStartDrag, onRemoveFile)
        }
        
        /**
         * Runs after layoutId is set, because initializers run in declaration order.
         */
        init {
            configure()
        }
    }
    
}
