/*
 * Step 3 of the wizard. Its view is a bare container for the fragment the chosen command creates.
 * Proceeding asks that fragment for a task, stores the task with the output view model and moves
 * to step 4.
 */
package app.createjob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import app.convert.BaseConvertFragment
import app.output.OutputFolderViewModel
import com.hk.synovel.media.R
import deviceinfo.AppContainer

/**
 * The wizard's settings page: holds the chosen format's settings fragment and hands the task it
 * builds to the output step.
 */
class ConvertSettingsFragment : BaseCommandFragment() {

    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java)
    }
    private val outputViewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(OutputFolderViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = R.id.commandContainer }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a recreation the child manager restores the settings fragment by itself, so adding
        // it again would stack a second one.
        if (childFragmentManager.findFragmentById(R.id.commandContainer) == null) {
            // selectedCommand must be set before this page is shown, or reading it throws.
            childFragmentManager.beginTransaction()
                .add(R.id.commandContainer, viewModel.selectedCommand.createFragment())
                .commitNow()
        }
    }

    override fun proceed() {
        (childFragmentManager.findFragmentById(R.id.commandContainer) as BaseConvertFragment).runConversion { task ->
            outputViewModel.useTask(task)
            // Reached only from the settings fragment's callback; if it never calls back, the
            // wizard stays on this page.
            viewModel.setStep(4)
        }
    }
}
