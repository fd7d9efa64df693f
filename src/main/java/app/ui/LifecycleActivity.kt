package app.ui

import p9.TaskBag

open class LifecycleActivity : f.j_2() {
    /**
     * This is a var because a cancelled bag is swapped for a fresh one in onResume. destroyTasks
     * is cancelled only once.
     */
    var pauseTasks = TaskBag()
    val destroyTasks = TaskBag()



    override fun onDestroy() {
        super.onDestroy()
        destroyTasks.cancelAll()
    }


    override fun onPause() {
        super.onPause()
        pauseTasks.cancelAll()
    }



    override fun onResume() {
        super.onResume()
        if (pauseTasks.isCancelled) pauseTasks = TaskBag()
    }

}
