/*
 * Shows the listing that its own FileBrowserViewModel produces for each directory sent to it, and
 * keeps the selection in that view model. A row click opens a folder or toggles a file, and each
 * selection change is reported to the activity and redraws the rows. Back walks up toward the root
 * directory given in the arguments, then defers to the activity. By reporting that it is not at
 * top level, the activity turns off both selection and walking up.
 */
package app.filebrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommandAdapter
import app.ui.BaseFragment
import app.util.ToastUtil
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import java.io.File

/**
 * Lists a directory, folders first, and selects up to maxSelectionCount files. The hosting
 * activity hears about it as a [SelectionListener].
 */
class FileBrowserFragment : BaseFragment() {

    interface SelectionListener {
        fun showPath(directory: File)

        /**
         * Back at the top of the browser; true when handled.
         */
        fun handleBackPress(): Boolean = false

        /**
         * Whether the files may be selected and back walks up the folders.
         */
        fun isAtTopLevel(): Boolean = true

        fun onFilesSelected(files: List<File>) {}
    }

    /**
     * Scoped to this fragment, so the directory and selection survive its recreation but are not
     * shared with other browsers.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this, AppContainer.INSTANCE.viewModelFactory).get(FileBrowserViewModel::class.java)
    }

    /**
     * Throws if the fragment was made without the arguments that newInstance sets.
     */
    val rootDirectory: File get() = File(requireArguments().getString(ARG_ROOT)!!)

    /**
     * Null when the activity does not implement SelectionListener; calls through it are then
     * skipped.
     */
    private val listener get() = activity as? SelectionListener

    private val adapter by lazy {
        CommandAdapter.Builder { register<FileEntry>(FileHolder.Factory(::onEntryClick)) }.build()
    }

    fun maxSelectionCount(): Int = requireArguments().getInt(ARG_MAX_COUNT)

    /**
     * A missing listener counts as being at top level, and a maximum of 0 turns selection off.
     */
    fun isActive(): Boolean = maxSelectionCount() > 0 && listener?.isAtTopLevel() != false

    fun setSelected(files: List<File>) {
        viewModel.selected.clear()
        viewModel.selected.addAll(files)
        // Replaces the whole selection and fires the same event that a toggle fires.
        viewModel.selectionChanged.value = Unit
    }

    fun onSelectionUpdated() {
        // The entries' selected flags change in place, which the list diff cannot detect, so every
        // row is rebound.
        adapter.notifyDataSetChanged()
    }

    fun onSelectionUnavailable() {
        ToastUtil.showToast(this, R.string.selection_unavailable)
    }

    fun openDirectory(directory: File) {
        viewModel.directoryEvent.onNext(directory)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_file_browser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rvFiles).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.fabCreateFolder).setOnClickListener { showCreateFolderDialog() }
        observeData(viewModel.files) { files ->
            adapter.submitList(files)
            // directory was set when the request was sent, so it names the folder just listed
            // unless another folder has been asked for since.
            viewModel.directory?.let { listener?.showPath(it) }
        }
        observeData(viewModel.selectionChanged) {
            // selectedList is rebuilt by the view model's own observer of this event.
            listener?.onFilesSelected(viewModel.selectedList)
            onSelectionUpdated()
        }
        // After a recreation the view model keeps its folder, so the root is opened only the first
        // time.
        if (viewModel.directory == null) openDirectory(rootDirectory)
    }

    override fun consumesBack(): Boolean {
        if (listener?.isAtTopLevel() == false) return false
        // At the root, or when the folder has no parent, there is nowhere to walk up to.
        val parent = viewModel.directory?.takeIf { it != rootDirectory }?.parentFile
        if (parent != null) {
            openDirectory(parent)
            return true
        }
        return listener?.handleBackPress() ?: false
    }

    private fun onEntryClick(entry: FileEntry, position: Int) {
        when {
            entry.type == 0 -> openDirectory(entry.path)
            !isActive() -> onSelectionUnavailable()
            // E.g. with a maximum of 3 and 3 files selected, a selected file can still be cleared
            // but a fourth file is ignored.
            entry.selected || viewModel.selectedList.size < maxSelectionCount() -> viewModel.toggle(entry.path)
        }
    }

    private fun showCreateFolderDialog() {
        val editText = EditText(requireContext()).apply { setHint(R.string.folder_name) }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.create_folder)
            .setView(editText)
            .setPositiveButton(R.string.action_ok, null)
            .setNegativeButton(R.string.action_cancel, null)
            .show()
        // Set after show, so a refused name leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(CreateFolderClickListener(editText, this, dialog))
    }

    companion object {
        private const val ARG_ROOT = "FileBrowserFragment:root"
        private const val ARG_MAX_COUNT = "FileBrowserFragment:max_count"

        @JvmStatic
        fun newInstance(root: File, maxCount: Int) = FileBrowserFragment().apply {
            arguments = bundleOf(ARG_ROOT to root.absolutePath, ARG_MAX_COUNT to maxCount)
        }
    }
}
