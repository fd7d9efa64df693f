/*
 * Wraps a File as a list row. Equality, hash and stable id all come from the file, so two models
 * of the same file match.
 */
package app.files.selected

import app.adapter.ListItem
import app.adapter.StableIdGenerator
import app.adapter.StableIdItem
import java.io.File

class FileModel(
    val file: File
) : ListItem, StableIdItem {
    override fun toString(): String = "FileModel(file=$file)"

    /**
     * Derived from the absolute path, so the id stays the same when the list is rebuilt.
     */
    override val stableId: Long = StableIdGenerator.generate(file.absolutePath)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileModel) return false
        if (file != other.file) return false
        return true
    }

    override fun hashCode(): Int = file.hashCode()
}
