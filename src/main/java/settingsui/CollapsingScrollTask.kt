/*
 * Task run against SettingsActivity that shrinks the collapsing toolbar's scrim trigger and
 * returns the app bar's total scroll range.
 */
package settingsui

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.hk.synovel.media.R
import com.hk.synovel.media.ui.prefs.SettingsActivity

class CollapsingScrollTask(val activity: SettingsActivity) : () -> Any {

    /**
     * Integer math truncates: a trigger of 401 becomes 1203/4 = 300, and each further call shrinks
     * it again.
     */
    override fun invoke(): Any {
        (activity.findCachedViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout).scrimVisibleHeightTrigger =
            (activity.findCachedViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout).scrimVisibleHeightTrigger * 3 / 4
        return (activity.findCachedViewById(R.id.appBarLayout) as AppBarLayout).totalScrollRange
    }
}
