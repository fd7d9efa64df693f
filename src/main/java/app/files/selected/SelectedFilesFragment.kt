/*
 * Shows the selected files from the activity-scoped JobMakerViewModel as a list that can be
 * reordered. selectedFiles is the source of truth. A removal or the end of a drag writes a fresh
 * copy into it, and the observer maps that copy to FileModel rows. DragCallback reaches viewModel
 * and adapter through this fragment. proceed moves to step 2 only when at least one file is
 * selected.
 */
package app.files.selected

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.createjob.JobMakerViewModel
import app.createjob.BaseCommandFragment
import app.adapter.CommandAdapter
import app.util.ToastUtil
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import java.io.File

class SelectedFilesFragment : BaseCommandFragment() {

    /**
     * Dependencies
     */
    val viewModel by lazy { ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java) }
    /**
     * Lazy, and it receives this fragment so that DragCallback can read the adapter and the view
     * model.
     */
    private val touchHelper by lazy { ItemTouchHelper(DragCallback(this@SelectedFilesFragment)) }
    val adapter by lazy {
        CommandAdapter.Builder {
            register<FileModel>(FileViewHolder.Factory({
                    onStartDrag = { touchHelper.startDrag(it) }
                    onRemoveFile = { file ->
                        viewModel.run {
                            // Copies the list so that a new value is assigned. remove drops only
                            // the first equal file.
                            val files = selectedFiles.value?.let { ArrayList<File>(it) } ?: ArrayList<File>()
                            files.remove(file)
                            selectedFiles.value = files
                        }
                    }
                }))
        }.build()
    }
    
    /**
     * Activity events, callbacks etc.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_selected_files, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside run, a bare adapter means the RecyclerView's own property, so the fragment's
        // adapter is named with the label.
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = this@SelectedFilesFragment.adapter
        }
        touchHelper.attachToRecyclerView(view.findViewById(R.id.recyclerView))
        // Each change binds every row again once the list is in, so the numbers follow a drag's
        // end or a removal.
        viewModel.selectedFiles observe { files ->
            adapter.submitList(files.map { file -> FileModel(file) }) { adapter.notifyItemRangeChanged(0, adapter.itemCount) }
            // The empty message is visible only while no file is selected.
            view.findViewById<TextView>(R.id.tvEmptyMessage).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        }
    }
    
    /**
     * Public functions
     */
    override fun proceed() {
        // A null value counts as empty.
        if ((viewModel.selectedFiles.value ?: emptyList()).isEmpty()) {
            ToastUtil.showToast(this, R.string.empty_selected_files)
        } else {
            viewModel.setStep(2)
        }
    }
    
}
