/*
 * Takes the manager's two served-view fields and its finish method as reflection handles, which
 * must be accessible already; only onActivityDestroyed does work.
 */
package com.hk.synovel.media

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Lets go of the views an InputMethodManager still holds when their activity is destroyed, so the
 * activity can be collected (a leak of API level 25 and below).
 */
class InputMethodLeakFixer(
    private val inputMethodManager: InputMethodManager,
    private val nextServedViewField: Field,
    private val servedViewField: Field,
    private val finishInputLockedMethod: Method
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityDestroyed(activity: Activity) {
        // The manager's lock is held across reading and clearing both fields, so the check and the
        // clear act as one step.
        synchronized(inputMethodManager) {
            for (field in arrayOf(servedViewField, nextServedViewField)) {
                val view = field.get(inputMethodManager) as View? ?: continue
                // Only a view whose context is the destroyed activity is let go; finishInputLocked
                // runs first, then the field is set to null. A field without a view is skipped.
                if (view.context === activity) {
                    finishInputLockedMethod.invoke(inputMethodManager)
                    field.set(inputMethodManager, null)
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
