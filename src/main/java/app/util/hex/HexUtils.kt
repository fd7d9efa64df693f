/*
 * Holds the lowercase hex digits as UTF-8 bytes; index i gives the digit for value i.
 */
package app.util.hex

object HexUtils {

    val HEX_DIGITS = "0123456789abcdef".toByteArray(Charsets.UTF_8)
}
