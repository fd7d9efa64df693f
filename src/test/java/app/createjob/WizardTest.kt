/*
 * Drives JobMakerActivity through its steps under Robolectric: selecting files, reordering and
 * removing them, choosing a format, naming outputs in a picked folder and finishing. External
 * storage points into a temporary folder. The ViewModels come from the app's factory, scoped to
 * the activity, so the test reads the same state the screens use. page() is the step fragment
 * inside ConfigurationFragment. The helpers call until after each action, so checks run once the
 * UI has settled.
 */
package app.createjob

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommandAdapter
import app.files.selected.DragCallback
import app.files.selected.FileModel
import app.output.FilePickerFragment
import app.output.OutputFileModel
import app.output.OutputFolderViewModel
import com.hk.synovel.media.R
import com.hk.synovel.media.until
import com.hk.synovel.media.ui.MainActivity
import com.hk.synovel.media.ui.jobmaker.JobMakerActivity
import deviceinfo.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WizardTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var activity: JobMakerActivity

    @Before
    fun start() {
        // Set before the activity starts, so the storage root the activity reads is inside the
        // temporary folder.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("storage").toPath())
        activity = Robolectric.buildActivity(JobMakerActivity::class.java).setup().get()
    }

    /**
     * Scoped to the activity, so every call returns the ViewModel instance the screens hold.
     */
    private fun <T : androidx.lifecycle.ViewModel> vm(c: Class<T>) = ViewModelProviders.of(activity, AppContainer.INSTANCE.viewModelFactory).get(c)
    private fun page(): Fragment = (activity.supportFragmentManager.findFragmentById(R.id.configurationContainer) as ConfigurationFragment)
        .childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
    private fun rows(): RecyclerView = page().requireView().findViewById(R.id.recyclerView)
    private fun items() = (rows().adapter as CommandAdapter).currentList
    /**
     * Returns the holder once the row at that position has been laid out.
     */
    private fun holder(position: Int) = until { rows().findViewHolderForAdapterPosition(position) != null }.let { rows().findViewHolderForAdapterPosition(position)!! }
    /**
     * Clicks a view of the activity, then gives the resulting work a pass of until.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { until { true } }
    private fun outputNames() = vm(OutputFolderViewModel::class.java).fileList.value!!.map { it.fileName }

    /**
     * The files are written with content so they exist on disk, then handed to the activity
     * through onFilesSelected.
     */
    private fun select(vararg names: String): List<File> {
        val files = names.map { File(tmp.root, it).apply { writeText("x") } }
        activity.onFilesSelected(files)
        until { true }
        return files
    }

    private fun choose(shortName: String) {
        // Waits until the grid shows more than one item before it looks up a format by shortName.
        until { page() is app.commands.ChooseCommandFragment && items().size > 1 }
        val position = items().indexOfFirst { (it as? app.commands.ConvertCommandModel)?.command?.shortName == shortName }
        holder(position).itemView.performClick()
        until { true }
    }

    @Test
    fun selectedFilesAreListedReorderedAndRemoved() {
        val (a, b) = select("a.mp3", "b.mp3")
        until { items().map { (it as FileModel).file } == listOf(a, b) }
        assertEquals("b.mp3", holder(1).itemView.findViewById<TextView>(R.id.tvFileName).text)

        // onMove followed by clearView is one drag of row 0 onto row 1. Afterwards both the
        // ViewModel and the list must read b, a.
        DragCallback(page() as app.files.selected.SelectedFilesFragment).run {
            onMove(rows(), holder(0), holder(1))
            clearView(rows(), holder(0))
        }
        until { vm(JobMakerViewModel::class.java).selectedFiles.value == listOf(b, a) && items().map { (it as FileModel).file } == listOf(b, a) }

        // Removing both rows empties the list. Next is then refused with a toast, and the wizard
        // stays at step 1.
        holder(0).itemView.findViewById<View>(R.id.ivRemove).performClick()
        until { vm(JobMakerViewModel::class.java).selectedFiles.value == listOf(a) && items().size == 1 }
        holder(0).itemView.findViewById<View>(R.id.ivRemove).performClick()
        until { items().isEmpty() }

        click(R.id.btnNext)
        assertEquals("Select at least one file", ShadowToast.getTextOfLatestToast())
        assertEquals(1, vm(JobMakerViewModel::class.java).step.value)
    }

    @Test
    fun rowNumbersReadFromTheTopAfterADragAndARemoval() {
        // The row number is the position counted from 1, so it follows the order of the rows, not
        // the file.
        val (a, b, c) = select("a.wav", "b.mp3", "c.wav")
        fun shown() = items().indices.map { position ->
            rows().findViewHolderForAdapterPosition(position)?.itemView?.let {
                "${it.findViewById<TextView>(R.id.tvFileId).text} ${it.findViewById<TextView>(R.id.tvFileName).text}"
            }
        }
        until { items().size == 3 && shown().all { it != null } }
        DragCallback(page() as app.files.selected.SelectedFilesFragment).run {
            // Dragging row 1 (b) onto row 0 gives b, a, c, numbered 1 to 3.
            onMove(rows(), holder(1), holder(0))
            clearView(rows(), holder(0))
        }
        until { vm(JobMakerViewModel::class.java).selectedFiles.value == listOf(b, a, c) && shown() == listOf("1 b.mp3", "2 a.wav", "3 c.wav") }
        // Removing the first row renumbers the rest from 1.
        rows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivRemove).performClick()
        until { shown() == listOf("1 a.wav", "2 c.wav") }
    }

    @Test
    fun aBlankOutputNameIsRefused() {
        // Reaches the output step through select, Next, WAV and Next; each output name is the
        // input name with the format's extension.
        select("a.mp3")
        click(R.id.btnNext)
        choose("WAV")
        click(R.id.btnNext)
        until { page() is FilePickerFragment && outputNames() == listOf("a.wav") }
        holder(0).itemView.findViewById<View>(R.id.ivEditName).performClick()
        // The name field is the first child of the dialog's custom frame. A name of one space must
        // count as blank.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(R.id.custom)!!.getChildAt(0) as EditText).setText(" ")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { true }
        assertEquals("Enter a file name", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("a.wav"), outputNames())
    }

    @Test
    fun formatsAreDisabledWithAHintUntilFilesAreSelected() {
        // Jumps straight to the format grid with no files selected.
        vm(JobMakerViewModel::class.java).setStep(2)
        choose("WAV")
        // The card tap shows the hint and doesn't move the wizard forward.
        assertEquals("Select at least 1 file", ShadowToast.getTextOfLatestToast())
        assertEquals(2, vm(JobMakerViewModel::class.java).step.value)
    }

    @Test
    fun wavJobsAreStoredWithTheirSettingsInTheChosenFolder() {
        select("a.mp3", "b.mp3")
        click(R.id.btnNext)
        choose("WAV")
        click(R.id.btnNext)
        until { page() is FilePickerFragment && outputNames() == listOf("a.wav", "b.wav") }

        // The picked folder already holds a.wav: the kept name clashes, in red.
        val out = tmp.newFolder("out").also { File(it, "a.wav").writeText("x") }
        // Delivers the picker's result to the page directly, with request code 3 and the folder
        // under the directory_result key.
        page().onActivityResult(3, Activity.RESULT_OK, Intent().putExtra("FilePickerActivity:directory_result", out.path))
        until { vm(OutputFolderViewModel::class.java).fileList.value!!.first().isConflict }
        until { holder(0).itemView.findViewById<TextView>(R.id.tvFileName).currentTextColor == 0xFFFF0000.toInt() }

        // Goes back to the WAV settings, sets sampling to position 2, turns on silence trimming,
        // then goes forward again.
        click(R.id.btnBack)
        activity.findViewById<SeekBar>(R.id.sbSampling).progress = 2
        activity.findViewById<CheckBox>(R.id.cbTrimSilence).isChecked = true
        click(R.id.btnNext)
        // The name that clashes is renamed to a (1).wav, and b.wav stays as it is.
        until { outputNames() == listOf("a (1).wav", "b.wav") }

        // Next on the output step stores the jobs and moves the wizard to step 5.
        click(R.id.btnNext)
        until { vm(JobMakerViewModel::class.java).step.value == 5 }
        // Passes 0 to 5 to loadJobs and expects exactly the two new jobs. Sorting by id follows
        // the insert order, because _id is AUTOINCREMENT.
        val jobs = AppContainer.INSTANCE.jobManager.value.loadJobs(0, 1, 2, 3, 4, 5).blockingGet()
        assertEquals(listOf("a (1).wav", "b.wav"), jobs.sortedBy { it.id }.map { File(Uri.parse(it.output.uri).path!!).name })
        for (job in jobs) {
            // Each command line must carry the -ar 16000 option and the silenceremove filter
            // chosen above, and each output must sit in the picked folder.
            assertTrue(job.command.commandLine, job.command.commandLine.contains("-ar 16000"))
            assertTrue(job.command.commandLine.contains("silenceremove"))
            assertEquals(out, File(Uri.parse(job.output.uri).path!!).parentFile)
        }
    }

    @Test
    fun rememberedOpusSettingsComeBack() {
        select("a.mp3")
        click(R.id.btnNext)
        choose("OPUS")
        activity.findViewById<SeekBar>(R.id.sbAudioQuality).progress = 3
        activity.findViewById<CheckBox>(R.id.cbTrimSilence).isChecked = true
        click(R.id.btnBack)
        choose("OPUS")
        assertEquals(3, activity.findViewById<SeekBar>(R.id.sbAudioQuality).progress)
        assertTrue(activity.findViewById<CheckBox>(R.id.cbTrimSilence).isChecked)
    }

    @Test
    fun successPageContinuesToTheMainScreenOrExits() {
        // Continue finishes the activity, so Exit is checked on a second, fresh activity.
        vm(JobMakerViewModel::class.java).setStep(5)
        until { page() is CreateJobSuccessFragment }
        click(R.id.btnContinue)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        activity = Robolectric.buildActivity(JobMakerActivity::class.java).setup().get()
        vm(JobMakerViewModel::class.java).setStep(5)
        until { page() is CreateJobSuccessFragment }
        // Exit finishes the activity without starting another screen.
        click(R.id.btnExit)
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
