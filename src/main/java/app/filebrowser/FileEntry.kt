/*
 * Matched across reloads by a hash of its absolute path. Equality stays by identity, so the diff
 * rebinds every entry of a new listing.
 */
package app.filebrowser

import app.adapter.ListItem
import app.adapter.StableIdGenerator
import app.adapter.StableIdItem
import java.io.File

/**
 * A row of the file browser: type 0 is a folder, 1 a file. [selected] follows the browser's selection.
 */
class FileEntry(@JvmField val type: Int, @JvmField val path: File) : ListItem, StableIdItem {
    @JvmField
    val id: Long = StableIdGenerator.generate(path.absolutePath)

    @JvmField
    var selected = false

    override val stableId: Long get() = id
}
