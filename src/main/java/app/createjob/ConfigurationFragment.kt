/*
 * Turns the step held by the activity-scoped JobMakerViewModel into the page shown. Each new step
 * builds a fresh page from its factory, swaps it into the container and tells it that it is shown.
 * Every step value, changed or not, refreshes the back and next buttons. The pages share the view
 * model and move the wizard by setting its step.
 */
package app.createjob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import kotlin.jvm.internal.Ref

/**
 * The job maker's wizard: shows the page of the current step in its container, with buttons to go
 * back and to move on.
 */
class ConfigurationFragment : Fragment() {

    /**
     * One page per step, step 1 first.
     */
    private val pages = listOf(
        SelectedFilesFragmentFactory, ChooseCommandFragmentFactory, ConvertSettingsFragmentFactory,
        FilePickerFragmentFactory, SuccessFragmentFactory
    )

    val viewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_configuration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts at 0, which no step uses, so the first step observed always builds a page; the
        // back button's listener gets this same holder.
        val currentStep = Ref.IntRef()
        view.findViewById<View>(R.id.vHeader).setOnClickListener(JobLogsClickListener(this, 0))
        view.findViewById<View>(R.id.btnBack).setOnClickListener(StepClickListener(this, currentStep, 0))
        view.findViewById<View>(R.id.btnNext).setOnClickListener(FragmentClickListener(this, 0))
        viewModel.step.observe(viewLifecycleOwner, Observer { step ->
            if (step != currentStep.element) {
                currentStep.element = step
                // The step must lie in 1..5, and each factory must return a BaseCommandFragment.
                val page = pages[step - 1]() as BaseCommandFragment
                // commitNow attaches the page before onPageSelected runs on it.
                childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, page).commitNow()
                page.onPageSelected()
            }
            updateButtons()
        })
    }

    /**
     * Back shows between the first and the last page; moving on shows up to the page that creates
     * the jobs.
     */
    fun updateButtons() {
        val step = checkNotNull(viewModel.step.value)
        // E.g. with five pages, back shows on steps 2 to 4 and next shows on steps 1 to 4.
        requireView().findViewById<View>(R.id.btnBack).visibility =
            if (step in 2 until pages.size) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.btnNext).visibility =
            if (step < pages.size) View.VISIBLE else View.GONE
    }
}
