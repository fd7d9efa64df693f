package app.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import p9.TaskBag

open class LifecycleFragment : Fragment() {

    val cache = mutableMapOf<Any, Any?>()
    /**
     * Once a bag is cancelled it is replaced, not reused, so tasks added after the view is
     * recreated or restarted go into a live bag.
     */
    var stopTasks = TaskBag()
    var pauseTasks = TaskBag()
    var destroyTasks = TaskBag()


    final override fun P() {
        super.P()
        pauseTasks.cancelAll()
    }


    /**
     * The cache is cleared after the destroy tasks are cancelled.
     */
    override fun Q() {
        super.Q()
        destroyTasks.cancelAll()
        clearCache()
    }

    override fun V() {
        super.V()
        stopTasks.cancelAll()
    }


    override fun W() {
        super.W()
        if (stopTasks.isCancelled) stopTasks = TaskBag()
    }

    open fun clearCache() {
        cache.clear()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (destroyTasks.isCancelled) destroyTasks = TaskBag()
    }

}
