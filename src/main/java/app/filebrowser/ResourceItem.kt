package app.filebrowser

import app.adapter.ListItem
import java.io.File

/**
 * One level of the path bar.
 */
data class ResourceItem(val path: File) : ListItem
