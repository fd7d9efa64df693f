package com.hk.synovel.media

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.u0_2
import f9.PipelineHolder
import g1.a_2
import ga.FactoryHolder
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Method
import k2.ConfigHolder
import k9.PipelineConfig
import l2.AppConfig
import app.util.OutputSink
import r2.ThreadDefaults
import deviceinfo.AppContainer
import z8.InputMethodLeakFixer

class ConverterApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        // When a_2.b is true nothing is patched, and the method returns before "install done" is
        // logged.
        if (a_2.b) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
            return
        }
        try {
            // A context that cannot supply ApplicationInfo is treated as a test context: startup
            // continues unpatched instead of failing.
            val applicationInfo: ApplicationInfo? = try {
                getApplicationInfo()
            } catch (e: RuntimeException) {
                Log.w(
                    "MultiDex",
                    "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                    e
                )
                null
            }
            if (applicationInfo == null) {
                Log.i(
                    "MultiDex",
                    "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                )
                return
            }
            a_2.c(this, File(applicationInfo.sourceDir), File(applicationInfo.dataDir))
        } catch (e: Exception) {
            Log.e("MultiDex", "MultiDex installation failure", e)
            throw RuntimeException("MultiDex installation failed (" + e.message + ").")
        }
        Log.i("MultiDex", "install done")
    }

    override fun onCreate() {

        super.onCreate()
        // The input method leak workaround is installed only on API level 25 and below.
        if (Build.VERSION.SDK_INT <= 25) {
            run leakFix@{
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val mServedViewField: Field
                val mNextServedViewField: Field
                val finishInputLockedMethod: Method
                try {
                    mServedViewField = InputMethodManager::class.java.getDeclaredField("mServedView")
                        .apply { isAccessible = true }

                    mNextServedViewField = InputMethodManager::class.java.getDeclaredField("mServedView")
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
        // This may run once per process. A second run throws IllegalStateException before any
        // state is replaced.
        check(!AppContainer.initialized) { "Only init once" }
        AppContainer.instance = AppContainer(applicationContext)
        // The flag is set only after the instance is assigned.
        AppContainer.initialized = true

        OutputSink.context = applicationContext

        val builder = PipelineConfig.Builder()
        val holder = PipelineHolder.Holder.instance
        // The config swap and the clearing of the four cached components happen under one lock.
        // Code locking on the same holder never sees the new config beside stale components.
        synchronized(holder) {
            holder.config = PipelineConfig(builder)
            // components built from the previous config are dropped
            holder.cachedFirst = null
            holder.cachedSecond = null
            holder.cachedThird = null
            holder.cachedFourth = null
        }
        // the builder is configured after it has been handed to the new config
        builder.threadPool = ThreadDefaults.pool
        builder.threadCount = 4

        val currentConfig: AppConfig = ConfigHolder.config
        // copy keeps every other field of the current config and overrides only these four.
        ConfigHolder.config = currentConfig.copy(
            level = 0, cacheEnabled = true, retryEnabled = true, reportEnabled = true
        )
        FactoryHolder.factory = u0_2.u
    }
}
