/*
 * Sets up process-wide state at startup: multidex first, then, on API 25 and lower, a lifecycle
 * callback that uses reflection on InputMethodManager internals to release views it still holds,
 * then the single AppContainer instance, the FileDownloader context and configuration, and a
 * global RxJava error handler. The AppContainer step throws if it has already run.
 */
package com.hk.synovel.media

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.multidex.MultiDex
import com.liulishuo.filedownloader.download.CustomComponentHolder
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams
import com.liulishuo.filedownloader.util.FileDownloadHelper
import deviceinfo.AppContainer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.lang.reflect.Field
import java.lang.reflect.Method
import timber.log.Timber

open class ConverterApplication : Application() {

    /**
     * MultiDex.install must follow super.attachBaseContext and come before onCreate, so that
     * classes in secondary dex files can load on older platforms.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {

        super.onCreate()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // The label lets a failed reflection lookup leave only this block, so the rest of
            // onCreate still runs. If any lookup fails, including the focusIn one whose result is
            // not kept, no callback is registered.
            run leakFix@{
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val mServedViewField: Field
                val mNextServedViewField: Field
                val finishInputLockedMethod: Method
                try {
                    mServedViewField = InputMethodManager::class.java.getDeclaredField("mServedView")
                        .apply { isAccessible = true }

                    mNextServedViewField = InputMethodManager::class.java.getDeclaredField("mNextServedView")
                        .apply { isAccessible = true }

                    finishInputLockedMethod = InputMethodManager::class.java.getDeclaredMethod("finishInputLocked")
                        .apply { isAccessible = true }

                    InputMethodManager::class.java.getDeclaredMethod("focusIn", View::class.java)
                        .apply { isAccessible = true }
                } catch (throwable: Throwable) {
                    Log.e("IMMLeaks", "Unexpected reflection exception", throwable)
                    return@leakFix
                }
                registerActivityLifecycleCallbacks(
                    InputMethodLeakFixer(inputMethodManager, mNextServedViewField, mServedViewField, finishInputLockedMethod)
                )
            }
        }
        // check throws IllegalStateException on a second call, and the flag is set only after
        // INSTANCE has been assigned.
        check(!AppContainer.initialized) { "Only init once" }
        AppContainer.INSTANCE = AppContainer(applicationContext)
        AppContainer.initialized = true

        FileDownloadHelper.holdContext(applicationContext)

        val builder = DownloadMgrInitialParams.InitCustomMaker()
        // The config swap and the clearing of the cached components happen under one lock.
        CustomComponentHolder.getImpl().setInitCustomMaker(builder)
        // the builder is configured after it has been handed to the new config
        builder.maxNetworkThreadCount(4)

        // RxJava errors that have no subscriber to receive them are logged through Timber instead
        // of going to the default handler.
        RxJavaPlugins.setErrorHandler { Timber.e(it) }
    }
}
