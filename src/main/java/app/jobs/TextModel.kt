package app.jobs

/**
 * The format string, with one %s, that a [TextSetCallback] fills in.
 */
class TextModel(@JvmField val format: String)
