/*
 * Hashes text into a Long, so a row keeps the same id across reloads.
 */
package app.adapter

object StableIdGenerator {
    /**
     * A 64-bit FNV-1a hash of the text, so the same text always gives the same id.
     */
    fun generate(text: String): Long {
        var hash = -0x340d631b7bdddcdbL
        for (c in text) {
            // The multiply wraps on overflow, as Long arithmetic does.
            hash = (hash xor c.code.toLong()) * 0x100000001b3L
        }
        return hash
    }
}
