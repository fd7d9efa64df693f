/*
 * Directory requests flow through an Rx pipeline that lists, sorts and flags the entries on the IO
 * scheduler and hands them to FileListCallback. The selection lives in an ordered set whose
 * changes rebuild selectedList and the entries' flags.
 */
package app.filebrowser

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File

/**
 * The browser's state: the directory shown, its listing, and the files selected.
 */
class FileBrowserViewModel : ViewModel() {

    @JvmField
    var directory: File? = null

    /**
     * Each directory sent here becomes the shown one; its listing arrives in [files].
     */
    @JvmField
    val directoryEvent: PublishSubject<File> = PublishSubject.create()

    @JvmField
    val files = MutableLiveData<List<FileEntry>>()

    val selected: MutableSet<File> = LinkedHashSet()

    /**
     * The selection in the order it was made; a new list after each [selectionChanged].
     */
    var selectedList: List<File> = emptyList()
        private set

    val selectionChanged = MutableLiveData<Unit>()

    private val updateSelection = Observer<Unit> {
        selectedList = selected.toList()
        files.value?.forEach { it.selected = it.path in selected }
    }

    /**
     * doOnNext sets directory on the sending thread, before the hop to IO. listFiles gives null
     * for an unreadable folder or a non-folder, and that becomes an empty listing.
     */
    private val listing = directoryEvent
        .doOnNext { directory = it }
        .observeOn(Schedulers.io())
        .map { dir -> (dir.listFiles() ?: emptyArray()).map { FileEntry(if (it.isDirectory) 0 else 1, it) }.sortedWith(FileComparator.INSTANCE) }
        .map { list -> list.onEach { it.selected = it.path in selected } }
        .subscribe(FileListCallback(this))

    init {
        // observeForever is not tied to a lifecycle, so onCleared must remove this observer.
        selectionChanged.observeForever(updateSelection)
    }

    fun toggle(file: File) {
        // remove returns false when the file is absent, so one call toggles it; a re-added file
        // goes last in the order.
        if (!selected.remove(file)) selected.add(file)
        selectionChanged.value = Unit
    }

    override fun onCleared() {
        listing.dispose()
        selectionChanged.removeObserver(updateSelection)
    }
}
