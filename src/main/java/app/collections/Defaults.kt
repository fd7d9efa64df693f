/*
 * Shares one empty options map; @JvmField exposes it to Java as a static field.
 */
package app.collections

object Defaults {
    /**
     * No custom options: a job's command line alone sets the conversion.
     */
    @JvmField
    val EMPTY: Map<String, String> = emptyMap()
}
