/*
 * Shared by the wizard's pages, which read the selection and the command and move the wizard by
 * setting step.
 */
package app.createjob

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import deviceinfo.ConvertCommand
import java.io.File

/**
 * The job maker's state, one per activity: the files picked in the browser, the wizard's step and
 * the chosen format.
 */
class JobMakerViewModel : ViewModel() {
    /**
     * Starts as an empty list rather than null, so readers see no files before any pick.
     */
    val selectedFiles = MutableLiveData<List<File>>(emptyList())

    /**
     * The wizard's current step, 1 (selected files) to 5 (success).
     */
    val step = MutableLiveData(1)

    lateinit var selectedCommand: ConvertCommand

    /**
     * Asks the host to expand the bottom sheet.
     */
    @JvmField
    val expandEvent = MutableLiveData<Any>()

    /**
     * Set once the jobs are stored and the success page shows: the browser's selection is cleared.
     */
    val events = MutableLiveData<Any>()

    fun setStep(step: Int) {
        // Uses setValue, so call it only on the main thread; the wizard swaps pages on each
        // change.
        this.step.value = step
    }
}
