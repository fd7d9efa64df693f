package app.ui

import androidx.lifecycle.LiveData
import z2.LiveDataObserver

abstract class BaseActivity : LifecycleActivity() {


    open fun isBackBlocked(): Boolean = false

    override fun B(): Boolean {
        finish()
        return true
    }



    /**
     * Back is ignored if any BaseFragment consumes it or isBackBlocked returns true. Otherwise the
     * activity also calls finish().
     */
    override fun onBackPressed() {
        val args = arrayOfNulls<Any>(0)
        // The callbacks run before the blocking check, so they run even when back is blocked.
        for (callback in vb.a_2.a) {
            callback.d(*args)
        }
        val list = v().L()
        val shouldBlockBack = list.any { it is BaseFragment && it.consumesBack() }
        if (!shouldBlockBack && !isBackBlocked()) {
            super.onBackPressed()
            finish()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }



    fun <T> observeData(data: LiveData<T>, block: (T) -> Unit) {
        data.e(this, LiveDataObserver(block))
    }
}
