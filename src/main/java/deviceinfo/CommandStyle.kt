/*
 * Each style holds two colour ints and builds a new GradientDrawable from them on each call, so
 * every card gets its own drawable.
 */
package deviceinfo

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The two-colour gradients of the command cards; Disabled is the grey of a card that can't be used.
 */
enum class CommandStyle(private val startColor: Int, private val endColor: Int) {
    /**
     * These hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long; toInt keeps the same
     * 32 bits.
     */
    Ocean(0xFF2196F3.toInt(), 0xFF00BCD4.toInt()),
    Sunset(0xFFFF9800.toInt(), 0xFFE91E63.toInt()),
    Forest(0xFF4CAF50.toInt(), 0xFF009688.toInt()),
    Disabled(0xFFBDBDBD.toInt(), 0xFF757575.toInt());

    fun createGradient(orientation: GradientDrawable.Orientation): GradientDrawable =
        GradientDrawable(orientation, intArrayOf(startColor, endColor))

    fun createDrawable(): Drawable = createGradient(GradientDrawable.Orientation.TL_BR)
}
