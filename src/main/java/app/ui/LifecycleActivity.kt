/*
 * Gives subclasses two disposable bags. pauseTasks is disposed in onPause and replaced by a fresh
 * bag in onResume. destroyTasks is disposed once, in onDestroy, and is never replaced.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class LifecycleActivity : AppCompatActivity() {
    var pauseTasks = CompositeDisposable()
    val destroyTasks = CompositeDisposable()



    override fun onDestroy() {
        super.onDestroy()
        destroyTasks.dispose()
    }


    override fun onPause() {
        super.onPause()
        pauseTasks.dispose()
    }



    override fun onResume() {
        super.onResume()
        if (pauseTasks.isDisposed) pauseTasks = CompositeDisposable()
    }

}
