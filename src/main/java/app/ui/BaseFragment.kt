package app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class BaseFragment : LifecycleFragment() {


    val viewCache = mutableMapOf<Any, Any?>()


    open fun consumesBack(): Boolean {
        return false
    }

    /**
     * This override also runs when LifecycleFragment.onDestroyView calls clearCache, so that call clears
     * viewCache.
     */
    override fun clearCache() {
        viewCache.clear()
    }

    /**
     * clearCache runs twice here: once through super.onDestroyView and once directly.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun <T> observeData(data: LiveData<T>, block: (T) -> Unit) {
        data.observe(this, Observer { block(it) })
    }
}
