/*
 * Picks the folder converted files go to, lists the names already there and proposes output names
 * that avoid them. Folder loads and name generation run in order on one background thread, so
 * useTask acts on the folder from any earlier setOutputFolder call. Results reach the UI as posted
 * LiveData values.
 */
package app.output

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.convert.BaseConvertTask
import app.livedata.SingleLiveEvent
import app.util.AppUtils
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class OutputFolderViewModel: ViewModel() {
    @SuppressLint("StaticFieldLeak")
    val appContext: Context = AppContainer.INSTANCE.context
    val outputFolder = MutableLiveData<Uri>()
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Names may be null because DocumentFile entries can lack a name.
     */
    private val existingNames = LinkedHashSet<String?>()
    private val generatedNames = LinkedHashSet<String>()
    val fileList = MutableLiveData<List<OutputFileModel>>()
    val loadingEvent = SingleLiveEvent<Boolean>()
    private lateinit var outputFolderUri: Uri
    lateinit var convertTask: BaseConvertTask
    /**
     * Counts queued folder loads so the loading flag drops only after the last one ends.
     */
    private val pendingTasks = AtomicInteger(0)

    init {
        val settingsStore = AppContainer.INSTANCE.settingsStore.value
        fileList.value = emptyList()
        val uri: Uri? = settingsStore.getString(R.string.pref_key_last_output_folder, null)?.let(Uri::parse)
        setOutputFolder(uri)
    }

    fun setOutputFolder(folder: Uri?) {
        // Re-selecting the current folder is a no-op, with no reload and no loading flag.
        if (::outputFolderUri.isInitialized && folder == outputFolderUri)
            return
        loadingEvent.value = true
        val task: () -> Unit = {
            // Falls back to the default folder when the given one is missing or inaccessible
            val uri = run {
                // A content URI is kept if its document tree exists; otherwise its path is tried
                // as a plain file before falling back to AudioConverter on external storage.
                if (folder != null) {
                    if (folder.scheme == ContentResolver.SCHEME_CONTENT) {
                        val df = DocumentFile.fromTreeUri(appContext, folder)!!
                        if (df.exists())
                            return@run folder
                    }
                    val file = File(folder.path!!)
                    if (file.exists()) {
                        return@run folder
                    }
                }
                Uri.fromFile(File(Environment.getExternalStorageDirectory(), "AudioConverter"))
            }

            outputFolderUri = uri
            outputFolder.postValue(uri)
            existingNames.clear()
            val files = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val df = DocumentFile.fromTreeUri(AppContainer.INSTANCE.context, uri)!!
                df.listFiles().map { it.name }
            } else AppUtils.listFilesOrEmpty(File(uri.path!!)).map { it.name }
            existingNames.addAll(files)
            if (::convertTask.isInitialized) {
                refreshFiles(false)
            }
        }
        pendingTasks.incrementAndGet()
        executor.execute {
            try {
                task()
            } finally {
                // Example: two quick loads raise the count to 2; the first to finish posts true (1
                // left), and the second posts false.
                loadingEvent.postValue(pendingTasks.decrementAndGet() != 0)
            }
        }
    }

    /**
     * Takes the task's outputs and names them anew, once any folder still loading is loaded.
     */
    fun useTask(task: BaseConvertTask) {
        executor.execute {
            convertTask = task
            refreshFiles(true)
        }
    }

    fun refreshFiles(force: Boolean) {
        // Never null: init sets an empty list before the first load is queued.
        val oldList = checkNotNull(fileList.value)
        // Keeps the user's names and only recomputes conflicts against the folder; a duplicate
        // name fails check with IllegalStateException.
        val newList = if (!force && oldList.isNotEmpty()) {
            val wannaBeExistingNames = LinkedHashSet<String>()
            oldList.mapTo(ArrayList()) {
                check(!wannaBeExistingNames.contains(it.fileName))
                wannaBeExistingNames.add(it.fileName)
                it.copy(isConflict = existingNames.contains(it.fileName))
            }
        } else {
            generatedNames.clear()
            // Example: with song.mp3 in the folder, two outputs named song with extension mp3
            // become song (1).mp3 and song (2).mp3.
            convertTask.createOutputs().mapTo(ArrayList()) {
                // Appends " (n)" until the name clashes neither with existing nor with generated files
                var s = it.name + "." + it.extension
                var i = 0
                while (existingNames.contains(s) || generatedNames.contains(s)) {
                    i++
                    s = it.name + " (" + i + ")." + it.extension
                }
                generatedNames.add(s)
                OutputFileModel(s, false, false)
            }
        }
        fileList.postValue(newList)
    }

    override fun onCleared() {
        // Lets already queued loads finish but accepts no new ones.
        executor.shutdown()
    }

}
