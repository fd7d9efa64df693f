/*
 * Shows the splash layout, then after 1000 ms calls finishAffinity, closing this activity and
 * those below it in the task that share its affinity; onDestroy removes every pending callback so
 * the close cannot run after destruction.
 */
package com.hk.synovel.media.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.hk.synovel.media.R

class SplashActivity : Activity() {

    private var handler: Handler? = null

    private val handlerRunnable: Runnable = Runnable {
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        handler = Handler()

        handler!!.postDelayed(handlerRunnable, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (handler != null) handler!!.removeCallbacksAndMessages(null)
    }
}
