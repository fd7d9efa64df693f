/*
 * Each holder is bound and clicked through one object that remembers its last entry and position.
 */
package app.filebrowser

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import com.hk.synovel.media.R

/**
 * A row of the file browser. A click is passed to onClick, then the row shows its selection again.
 */
class FileHolder(view: View, onClick: (FileEntry, Int) -> Unit) : BaseViewHolder<FileEntry>(view) {
    /**
     * Kept from the last bind, since the listener set once in init outlives any single row.
     */
    @JvmField
    var entry: FileEntry? = null

    @JvmField
    var position: Int? = null

    private val fileName: TextView = view.findViewById(R.id.tvFileName)
    private val checkBox: CheckBox = view.findViewById(R.id.cbSelected)

    init {
        // The holder itself is handed over, rather than a row, because holders are reused for
        // other rows.
        view.setOnClickListener(ClickDispatcher(onClick, this, 0))
    }

    override fun bind(model: FileEntry, position: Int) {
        entry = model
        this.position = position
        // Folders get a trailing slash and no checkbox.
        fileName.text = if (model.type == 0) model.path.name + "/" else model.path.name
        checkBox.visibility = if (model.type == 0) View.GONE else View.VISIBLE
        checkBox.isChecked = model.selected
    }

    fun select(id: Long) {
        // Does nothing unless this holder still shows the entry with that id.
        entry?.takeIf { it.id == id }?.let { checkBox.isChecked = it.selected }
    }

    class Factory(private val onClick: (FileEntry, Int) -> Unit) : ItemFactory {
        override val layoutId = R.layout.item_file

        override fun createViewHolder(view: View): BaseViewHolder<*> = FileHolder(view, onClick)
    }
}
