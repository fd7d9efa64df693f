/*
 * A no-argument callable that starts AboutActivity from the given MainActivity each time it is
 * invoked.
 */
package app.ui

import com.hk.synovel.media.ui.AboutActivity
import com.hk.synovel.media.ui.MainActivity
import android.content.Intent

class OpenAboutAction(
    private val activity: MainActivity
) : Function0<Unit> {

    override operator fun invoke() {
        val intent = Intent(activity, AboutActivity::class.java)
        activity.startActivity(intent)
    }
}
