/*
 * Output file row with a name and conflict flags; its stable id is derived from the file name.
 */
package app.output

import app.adapter.ListItem
import app.adapter.StableIdGenerator
import app.adapter.StableIdItem

data class OutputFileModel (
    val fileName: String,
    val isConflict: Boolean,
    val isOverrideAllowed: Boolean
): ListItem, StableIdItem {
    override val stableId: Long = StableIdGenerator.generate(fileName)
}
