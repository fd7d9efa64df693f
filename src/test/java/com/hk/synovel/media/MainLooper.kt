/*
 * Test helper that pumps Robolectric's paused main looper while it polls a condition from the test
 * thread.
 */
package com.hk.synovel.media

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds, giving background work about ten seconds. */
fun until(condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}
