/*
 * A horizontal RecyclerView whose CommandAdapter shows one ResourceItem per directory level.
 * setPath rebuilds the list, and a tap on a level calls the setOnPathClick listener with that
 * level's File.
 */
package com.hk.synovel.media.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommandAdapter
import app.filebrowser.PathIndicatorViewHolder
import app.filebrowser.ResourceItem
import java.io.File

/**
 * The path bar: one tappable entry per level of the shown directory, from the file system root.
 */
class PathIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * Null until setOnPathClick is called; taps before then do nothing.
     */
    private var onPathClick: ((View, File) -> Unit)? = null
    private val pathAdapter = CommandAdapter.Builder {
        register<ResourceItem>(PathIndicatorViewHolder.PathIndicatorFactory {
            onClick = { item -> onPathClick?.invoke(this@PathIndicatorView, item.path) }
        })
    }.build()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = pathAdapter
    }

    fun setOnPathClick(listener: (View, File) -> Unit) {
        onPathClick = listener
    }

    fun setPath(directory: File) {
        // Walks up parentFile until it is null, then reverses the list so the root comes first.
        // For example, /storage/emulated/0 gives /, /storage, /storage/emulated,
        // /storage/emulated/0.
        val levels = generateSequence(directory.absoluteFile) { it.parentFile }.map { ResourceItem(it) }.toList().asReversed()
        // Scrolls to the deepest level once the new list has been applied.
        pathAdapter.submitList(levels) { scrollToPosition(levels.size - 1) }
    }
}
