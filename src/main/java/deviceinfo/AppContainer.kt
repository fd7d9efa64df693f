/*
 * Holds the app-wide objects behind lazy properties, so the database opens on the first use of
 * repository or jobManager. jobManager needs repository, which needs database, which builds
 * MainDatabase.
 */
package deviceinfo

import android.content.Context
import android.os.Environment
import app.ads.AdPreloader
import app.jobdata.JobManager
import app.jobdata.JobRepository
import com.hk.synovel.media.db.MainDatabase
import settingsui.SettingsStore
import java.io.File

/**
 * The app's singleton, built once by ConverterApplication.onCreate. Everything heavy is lazy.
 */
class AppContainer(val context: Context) {

    val viewModelFactory = ViewModelFactory(context)

    @JvmField
    val settingsStore: Lazy<SettingsStore> = lazy { SettingsStore(context) }

    @JvmField
    val database: Lazy<MainDatabase> = lazy { MainDatabase.create(context) }

    @JvmField
    val repository: Lazy<JobRepository> = lazy { database.value.getDao() }

    @JvmField
    val jobManager: Lazy<JobManager> = lazy { JobManager(context, repository.value) }

    val preloader: Lazy<AdPreloader> = lazy { AdPreloader(context) }

    /**
     * The root of the first removable storage, or null when there is none.
     */
    val sdCardDir: Lazy<File?> = lazy {
        // The first entry of getExternalFilesDirs is the primary storage, and entries can be null.
        // The path is cut before /Android/, so /storage/sdcard1/Android/data/x/files becomes
        // /storage/sdcard1.
        context.getExternalFilesDirs(null).drop(1)
            .firstOrNull { it != null && Environment.isExternalStorageRemovable(it) }
            ?.let { File(it.absolutePath.substringBefore("/Android/")) }
    }

    companion object {
        /**
         * Reading INSTANCE before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: AppContainer
        var initialized = false
    }
}
