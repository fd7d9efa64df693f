/*
 * Sets the tint of the Up arrow on the settings toolbar from the app bar's offset.
 */
package settingsui

import android.graphics.Color
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.hk.synovel.media.R
import com.hk.synovel.media.ui.prefs.SettingsActivity

/**
 * Tints the Up arrow white once the app bar is fully collapsed over its scrim and black once it is
 * fully expanded; between the ends the last colour stays. The scroll range is read lazily, on the
 * first offset change, when the app bar has been laid out.
 */
class AppBarOffsetListener(val activity: SettingsActivity, val scrollRange: Lazy<Any>) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val color = when {
            // verticalOffset runs from 0 when expanded down to minus the range when collapsed.
            // With a range of 300, an offset of -300 gives white, 0 gives black and -120 leaves
            // the tint as it is. With a range of 0, this first branch wins and the tint is white.
            scrollRange.value as Int + verticalOffset == 0 -> Color.WHITE
            verticalOffset == 0 -> Color.BLACK
            else -> return
        }
        (activity.findCachedViewById(R.id.toolbar) as Toolbar).navigationIcon?.setTint(color)
    }
}
