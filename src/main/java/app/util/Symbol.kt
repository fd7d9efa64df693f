/*
 * toString wraps the name in angle brackets: a name x prints as <x>.
 */
package app.util

/**
 * A unique marker object, told apart by identity; the name is only for reading.
 */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
