/*
 * Base for the wizard's pages, with helpers that observe LiveData for as long as the page's view
 * lives.
 */
package app.createjob

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * A page of the job maker's wizard. The wizard calls [onPageSelected] when the page shows and
 * [proceed] when the user moves on.
 */
open class BaseCommandFragment : Fragment() {

    open fun onPageSelected() {}

    /**
     * By default a page can't be left forward without a choice made on it.
     */
    open fun proceed() {
        showSelectError()
    }

    open fun showSelectError() {}

    fun <T> observe(data: LiveData<T>, block: (T) -> Unit) {
        // viewLifecycleOwner exists only while the view does, so call this between onCreateView
        // and onDestroyView.
        data.observe(viewLifecycleOwner, Observer { block(it) })
    }

    /**
     * The extension form compiles to the same JVM signature as observe above, so it needs a
     * different JVM name.
     */
    @JvmName("observeThis")
    infix fun <T> LiveData<T>.observe(block: (T) -> Unit) = this@BaseCommandFragment.observe(this, block)
}
