package app.util.hex

import cb.b_2

object HexUtils {

    /**
     * Index i holds the lowercase hex digit for the value i, from 0 to 15.
     */
    val HEX_DIGITS = "0123456789abcdef".toByteArray(b_2.a)
}
