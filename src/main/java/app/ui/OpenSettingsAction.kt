/*
 * A no-argument callable that opens SettingsActivity from the given MainActivity when invoked, for
 * use wherever a Function0 callback is expected.
 */
package app.ui

import android.content.Intent
import com.hk.synovel.media.ui.MainActivity
import com.hk.synovel.media.ui.prefs.SettingsActivity

internal class OpenSettingsAction(
    private val activity: MainActivity
) : Function0<Unit> {

    override operator fun invoke() {
        val intent = Intent(
            activity,
            SettingsActivity::class.java
        )
        activity.startActivity(intent)
    }
}
