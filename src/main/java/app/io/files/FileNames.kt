package app.io.files

import cb.n_2
import java.io.File

/**
 * Only the file's name is passed, so the directory never affects the result.
 */
inline fun File.getNameWithoutExtension(): String = n_2.u(name, "")
