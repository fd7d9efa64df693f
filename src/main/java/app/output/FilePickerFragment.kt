/*
 * Two view models are scoped to the activity: OutputFolderViewModel holds the folder and the list
 * of output names, JobMakerViewModel the wizard's step. A chosen folder comes back in
 * onActivityResult, is saved as the last one used and given to the folder model; renames and clash
 * choices replace one entry of fileList. proceed makes an output URI for each name, gets one job
 * each from the convert task, submits them and moves the wizard on once they are stored.
 */
package app.output

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommandAdapter
import app.convert.BaseConvertTask
import app.createjob.JobMakerViewModel
import app.createjob.BaseCommandFragment
import app.ui.OpenFolderClickListener
import app.util.ToastUtil
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * The wizard's output step: the folder the outputs go to and their names. Moving on stores the
 * jobs.
 */
class FilePickerFragment : BaseCommandFragment() {

    /**
     * Activity scope lets the folder and names outlive this fragment and be shared with the other
     * steps; lazy because requireActivity fails before attach.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(OutputFolderViewModel::class.java)
    }
    private val wizardViewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java)
    }

    private val adapter by lazy {
        CommandAdapter.Builder {
            register<OutputFileModel>(OutputFileViewHolder.OutputFileDelegate {
                onEdit = { model, position -> showRenameDialog(model, position) }
                // Resolving a clash lets the output overwrite the file already there.
                onResolveConflict = { model, position -> replaceFile(position, model.copy(isOverrideAllowed = true)) }
            })
        }.build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_file_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnChooseFolder).setOnClickListener(OpenFolderClickListener(this))
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        observe(viewModel.outputFolder) { view.findViewById<TextView>(R.id.tvOutputFolder).text = it.path }
        observe(viewModel.fileList) { adapter.submitList(it) }
        observe(viewModel.loadingEvent) { view.findViewById<View>(R.id.pbLoading).isVisible = it }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Requests 2 and 3 are this fragment's and anything else goes to the base class; a
        // cancelled pick changes nothing.
        if (requestCode != 2 && requestCode != 3) return super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        val folder = if (requestCode == 2) {
            val tree = checkNotNull(data.data)
            // Persisting both grants keeps the saved tree writable after a restart, when stored
            // jobs may still write into it.
            requireContext().contentResolver.takePersistableUriPermission(
                tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            tree
        } else {
            // Request 3 returns a plain directory path in an extra; it becomes a file: URI so both
            // kinds are stored the same way.
            Uri.fromFile(File(checkNotNull(data.getStringExtra("FilePickerActivity:directory_result"))))
        }
        AppContainer.INSTANCE.settingsStore.value.putStringPref(R.string.pref_key_last_output_folder, folder.toString())
        viewModel.setOutputFolder(folder)
    }

    private fun replaceFile(position: Int, model: OutputFileModel) {
        // A new list is set instead of changing the old one, so observers get a new value and
        // submitList sees a different list.
        viewModel.fileList.value = checkNotNull(viewModel.fileList.value).toMutableList().also { it[position] = model }
    }

    private fun showRenameDialog(model: OutputFileModel, position: Int) {
        val editText = EditText(requireContext()).apply { setText(model.fileName) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rename_output_file)
            .setView(editText)
            .setPositiveButton(R.string.action_ok) { _, _ ->
                val name = editText.text.toString()
                val files = checkNotNull(viewModel.fileList.value)
                // Example: renaming row 1 to the name row 0 has is refused, while keeping row 1's
                // own name passes, as its own index is skipped.
                if (name.isBlank()) {
                    ToastUtil.showToast(this, R.string.empty_file_name)
                } else if (files.filterIndexed { index, _ -> index != position }.any { it.fileName == name }) {
                    ToastUtil.showToast(this, R.string.file_exists)
                } else {
                    // A fresh model replaces the old one, so flags set for the old name, such as
                    // an allowed overwrite, are not carried over.
                    replaceFile(position, OutputFileModel(name, false, false))
                    // Marks the new name red when the folder already holds it, once any folder
                    // still loading is loaded.
                    viewModel.executor.execute { viewModel.refreshFiles(false) }
                }
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    /**
     * Stores one job per output, unless a clash is left unresolved, then shows the success page.
     */
    override fun proceed() {
        val files = checkNotNull(viewModel.fileList.value)
        // A clash passes only once the user allowed overwriting; one left unresolved stops the
        // whole batch and nothing is stored.
        if (files.any { it.isConflict && !it.isOverrideAllowed }) {
            ToastUtil.showToast(this, R.string.file_exists)
            return
        }
        val folder = checkNotNull(viewModel.outputFolder.value)
        val inputs = files.map { BaseConvertTask.Input(it.fileName, outputUri(folder, it.fileName)) }
        val jobs = viewModel.convertTask.createCommands(inputs)
        // The wizard reaches step 5 only when submit completes, on the main thread.
        AppContainer.INSTANCE.jobManager.value.submit(jobs)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { wizardViewModel.setStep(5) }
    }

    /**
     * A file:// uri inside a plain folder, or the document made for the name in a chosen tree.
     */
    private fun outputUri(folder: Uri, name: String): String {
        // A plain folder gets a file: URI and no file yet. In a tree an existing document of that
        // name is reused, which is how an allowed overwrite reaches it, else one is created;
        // either failing throws.
        if (folder.scheme != "content") return Uri.fromFile(File(folder.path, name)).toString()
        val tree = checkNotNull(DocumentFile.fromTreeUri(requireContext(), folder))
        return checkNotNull(tree.findFile(name) ?: tree.createFile("application/octet-stream", name)).uri.toString()
    }
}
