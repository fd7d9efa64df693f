/*
 * Replaces any listener set before, as a SeekBar holds one, and calls block for changes made in
 * code too, since fromUser is not checked.
 */
package app.util

import android.widget.SeekBar

/**
 * Calls block with the new progress on every change of the seek bar.
 */
fun SeekBar.addSeekBarListener(block: (Int) -> Unit) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = block(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}
