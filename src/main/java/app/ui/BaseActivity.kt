/*
 * Base activity that closes on up navigation, and on back unless isBackBlocked or some
 * BaseFragment child's consumesBack returns true. It also ties LiveData observers to its own
 * lifecycle, so they stop when the activity is destroyed.
 */
package app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import timber.log.Timber

abstract class BaseActivity : LifecycleActivity() {


    open fun isBackBlocked(): Boolean = false

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }



    override fun onBackPressed() {
        // Logged before the blocking check, so it is logged even when back is blocked.
        Timber.d("onBackPressed")
        val list = supportFragmentManager.fragments
        val shouldBlockBack = list.any { it is BaseFragment && it.consumesBack() }
        if (!shouldBlockBack && !isBackBlocked()) {
            super.onBackPressed()
            finish()
        }
    }



    fun <T> observeData(data: LiveData<T>, block: (T) -> Unit) {
        data.observe(this, Observer { block(it) })
    }
}
