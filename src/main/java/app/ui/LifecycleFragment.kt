package app.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class LifecycleFragment : Fragment() {

    val cache = mutableMapOf<Any, Any?>()
    /**
     * Once a bag is cancelled it is replaced, not reused, so tasks added after the view is
     * recreated, restarted or resumed go into a live bag.
     */
    var stopTasks = CompositeDisposable()
    var pauseTasks = CompositeDisposable()
    var destroyTasks = CompositeDisposable()


    final override fun onPause() {
        super.onPause()
        pauseTasks.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (pauseTasks.isDisposed) pauseTasks = CompositeDisposable()
    }


    /**
     * The cache is cleared after the destroy tasks are cancelled.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destroyTasks.dispose()
        clearCache()
    }

    override fun onStop() {
        super.onStop()
        stopTasks.dispose()
    }


    override fun onStart() {
        super.onStart()
        if (stopTasks.isDisposed) stopTasks = CompositeDisposable()
    }

    open fun clearCache() {
        cache.clear()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (destroyTasks.isDisposed) destroyTasks = CompositeDisposable()
    }

}
