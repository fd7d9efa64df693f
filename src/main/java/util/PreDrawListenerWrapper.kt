/*
 * Runs a one-time action at the first pre-draw pass of a view.
 */
package util

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs [block] once, before the first draw of [view], then stops listening.
 */
class PreDrawListenerWrapper(private val block: () -> Unit, private val view: View) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // The listener is removed before block runs, so a change that block makes can't call it
        // again; returning true lets this draw go ahead.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        block()
        return true
    }
}
