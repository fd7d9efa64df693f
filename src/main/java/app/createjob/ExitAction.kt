/*
 * Finishes the fragment's activity if it is still attached, then starts MainActivity from the
 * view's context.
 */
package app.createjob

import android.view.View
import com.hk.synovel.media.ui.MainActivity

class ExitAction(
    val fragment: CreateJobSuccessFragment,
    val view: View
) : () -> Unit {
    override fun invoke() {
        fragment.activity?.finish()
        MainActivity.start(view.context)
    }
}
