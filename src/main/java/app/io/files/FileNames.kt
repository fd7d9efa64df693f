/*
 * Returns the name before its last dot; a name without a dot comes back whole.
 */
package app.io.files

import java.io.File

inline fun File.getNameWithoutExtension(): String = name.substringBeforeLast(".")
