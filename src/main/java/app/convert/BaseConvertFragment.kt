/*
 * Base for the wizard's format settings pages; their inputs come from the activity-scoped
 * JobMakerViewModel.
 */
package app.convert

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.createjob.JobMakerViewModel
import deviceinfo.AppContainer

/**
 * A format's settings page. It turns the selected files and its settings into a [BaseConvertTask].
 */
abstract class BaseConvertFragment : Fragment() {

    /**
     * The paths of the files selected in the job maker, in their order.
     */
    val inputFiles: List<String>
        get() = ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java)
            .selectedFiles.value.orEmpty().map { it.absolutePath }

    /**
     * Called when the wizard moves on. The settings page passes an action that stores the task and
     * goes to step 4.
     */
    abstract fun runConversion(action: (BaseConvertTask) -> Unit)

    open fun clearViews() {}
}
