/*
 * Builds the app's view models by matching the requested class, passing the Context only to
 * JobManagerViewModel.
 */
package deviceinfo

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.createjob.JobMakerViewModel
import app.filebrowser.FileBrowserViewModel
import app.jobs.JobManagerViewModel
import app.output.OutputFolderViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Factory for view models.
 *
 */
class ViewModelFactory(val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(c: Class<T>): T {
        // isAssignableFrom is true when c equals the listed class or is a supertype of it, so
        // branch order matters: a request for ViewModel itself gets a JobManagerViewModel.
        val viewModel = when {
            c.isAssignableFrom(JobManagerViewModel::class.java) -> {
                JobManagerViewModel(context)
            }
            c.isAssignableFrom(FileBrowserViewModel::class.java) -> {
                FileBrowserViewModel()
            }
            c.isAssignableFrom(JobMakerViewModel::class.java) -> JobMakerViewModel()
            c.isAssignableFrom(OutputFolderViewModel::class.java) -> {
                OutputFolderViewModel()
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class: $c")
        }
        return viewModel as T
    }

    /**
     * Extras are ignored; creation goes through the single-argument overload.
     */
    override fun <T : ViewModel> create(c: Class<T>, extras: CreationExtras): T {
        return create(c)
    }
}
