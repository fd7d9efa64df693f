/*
 * Drives the file browser inside the job maker and the file picker through Robolectric, over a
 * small temporary storage tree. The tests check listing order, path-bar navigation, selection,
 * folder creation, back handling and the picker's result. Before each test, tree() makes RxJava io
 * work run inline and points external storage at the temporary folder. Views are read through
 * helpers that cast list adapters to CommandAdapter. click() taps a row and then waits until both
 * the file list and the path bar match the browser's view model, so assertions made after it see
 * the new folder.
 */
package app.filebrowser

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommandAdapter
import app.createjob.JobMakerViewModel
import com.hk.synovel.media.R
import com.hk.synovel.media.until
import com.hk.synovel.media.ui.filepicker.FilePickerActivity
import com.hk.synovel.media.ui.jobmaker.JobMakerActivity
import deviceinfo.AppContainer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_job_maker.pathIndicatorView
import kotlinx.android.synthetic.main.activity_job_maker.toolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class FileBrowserTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File

    @Before
    fun tree() {
        // Trampoline runs io-scheduled listing work on the calling thread, so a listing is already
        // done when the main looper is idled; reset() in the after step restores the normal
        // scheduler for later tests.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        root = tmp.newFolder("storage")
        // Mixed-case names check that folders come first and that names sort regardless of case:
        // the expected order is A_dir, b_dir, a.mp3, B.wav, c.mp3.
        listOf("b_dir/deep", "A_dir").forEach { File(root, it).mkdirs() }
        listOf("c.mp3", "a.mp3", "B.wav").forEach { File(root, it).writeText("x") }
        // The browser opens on the external storage directory, so this makes root its starting
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    /**
     * Under Robolectric's paused looper, posted main-thread work runs only when idled, so every UI
     * step is followed by this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * setup() takes the activity through create, start and resume; the idle then lets the first
     * listing reach the adapter.
     */
    private fun jobMaker() = Robolectric.buildActivity(JobMakerActivity::class.java).setup().get().also { idle() }
    private fun browser(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.fileBrowserContainer) as FileBrowserFragment
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.rvFiles)
    /**
     * Each row of the file list is cast to FileEntry, so another item type in the list would fail
     * here.
     */
    private fun names(a: Activity) = (rows(a).adapter as CommandAdapter).currentList.map { (it as FileEntry).path.name }
    /**
     * Uses the app container's factory and the activity as owner, so it gets the same
     * JobMakerViewModel instance the screen writes to; the !! requires selectedFiles to already
     * hold a value.
     */
    private fun selected(a: FragmentActivity) =
        ViewModelProviders.of(a, AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java).selectedFiles.value!!.map { it.name }

    private fun click(rv: RecyclerView, position: Int) {
        // Scrolling first ensures a view holder is bound at that position; an off-screen position
        // would give null and fail on the !!.
        rv.scrollToPosition(position)
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // the adapters work out list changes on a background thread
        val a = rv.context as FragmentActivity
        val bar = a.findViewById<RecyclerView>(R.id.pathIndicatorView).adapter as CommandAdapter
        // Both adapters diff off the main thread, so this polls until the rows equal the view
        // model's files and the last path-bar entry is the current directory.
        until {
            (rows(a).adapter as CommandAdapter).currentList == browser(a).viewModel.files.value &&
                (bar.currentList.lastOrNull() as ResourceItem?)?.path == browser(a).viewModel.directory
        }
    }

    /**
     * A name that is not listed gives index -1, which fails at the view-holder lookup.
     */
    private fun clickRow(a: Activity, name: String) = click(rows(a), names(a).indexOf(name))

    @Test
    fun listsFoldersFirstThenFilesByName() {
        assertEquals(listOf("A_dir", "b_dir", "a.mp3", "B.wav", "c.mp3"), names(jobMaker()))
    }

    @Test
    fun pathBarShowsEachLevelAndGoesThere() {
        val a = jobMaker()
        clickRow(a, "b_dir")
        clickRow(a, "deep")
        val levels = (a.pathIndicatorView.adapter as CommandAdapter).currentList.map { (it as ResourceItem).path }
        // generateSequence walks parents from b_dir/deep up to the filesystem root, and reversing
        // it gives top-down order, so the bar is expected to hold every level above storage as
        // well.
        assertEquals(generateSequence(File(root, "b_dir/deep")) { it.parentFile }.toList().reversed(), levels)
        // Tapping the root's entry must navigate back up and relist it with folders first.
        click(a.pathIndicatorView, levels.indexOf(root))
        assertEquals(root, browser(a).viewModel.directory)
        assertEquals("A_dir", names(a).first())
    }

    @Test
    fun twoSelectedFilesBecomeTheJobsFiles() {
        val a = jobMaker()
        clickRow(a, "c.mp3")
        clickRow(a, "a.mp3")
        // Selection keeps tap order rather than sort order: c.mp3 was tapped first, so it comes
        // before a.mp3.
        assertEquals(listOf("c.mp3", "a.mp3"), selected(a))
    }

    @Test
    fun selectAllAndDeselectAll() {
        val a = jobMaker()
        shadowOf(a).clickMenuItem(R.id.item_select_all)
        // Select all takes only the files, in listing order, and leaves the two folders out.
        assertEquals(listOf("a.mp3", "B.wav", "c.mp3"), selected(a))
        shadowOf(a).clickMenuItem(R.id.item_deselect_all)
        assertEquals(emptyList<String>(), selected(a))
    }

    @Test
    fun sdCardItemHiddenWithoutOne() {
        val a = jobMaker()
        // The shadow environment has no removable storage, so only the internal storage item is
        // visible.
        assertFalse(a.toolbar.menu.findItem(R.id.item_goto_sd_card).isVisible)
        assertTrue(a.toolbar.menu.findItem(R.id.item_goto_internal_storage).isVisible)
    }

    private fun createFolder(a: Activity, name: String): AlertDialog {
        a.findViewById<android.view.View>(R.id.fabCreateFolder).performClick()
        idle()
        // The dialog's custom frame holds the name field as its first child.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return dialog
    }

    @Test
    fun createFolderWithNewName() {
        val a = jobMaker()
        // The dialog closes only when a folder is made; an existing name or an empty name keeps it
        // open.
        assertFalse(createFolder(a, "New").isShowing)
        assertTrue(File(root, "New").isDirectory)
        assertTrue("New" in names(a))
    }

    @Test
    fun createFolderWithExistingName() {
        val a = jobMaker()
        assertTrue(createFolder(a, "A_dir").isShowing)
        assertEquals(a.getString(R.string.folder_exists), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun createFolderWithEmptyNameIsRefused() {
        val a = jobMaker()
        // This snapshot of root's entries shows that an empty name creates nothing.
        val before = root.list()!!.toSet()
        assertTrue(createFolder(a, "").isShowing)
        assertEquals(before, root.list()!!.toSet())
    }

    @Test
    fun backWithFilesSelectedNeedsSecondTap() {
        val a = jobMaker()
        clickRow(a, "a.mp3")
        // With a file selected, the first back press only shows a toast and the activity stays
        // open; the second one finishes it.
        a.onBackPressed()
        assertEquals(a.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun backInSubfolderGoesUp() {
        val a = jobMaker()
        clickRow(a, "b_dir")
        // In a subfolder, back moves to the parent; the idle lets the relisting post.
        a.onBackPressed()
        idle()
        assertEquals(root, browser(a).viewModel.directory)
        assertFalse(a.isFinishing)
    }

    @Test
    fun filePickerReturnsTheFolderItWasOn() {
        // Starts the picker on root and asks for a folder that is both readable and writable.
        val intent = Intent(Intent.ACTION_VIEW).setClassName("com.hk.synovel.media", FilePickerActivity::class.java.name)
            .putExtra("FilePickerActivity:pick_type", 0)
            .putExtra("FilePickerActivity:start_up_directory", root.absolutePath)
            .putExtra("FilePickerActivity:ensure_folder_readable", true)
            .putExtra("FilePickerActivity:ensure_folder_writable", true)
        val a = Robolectric.buildActivity(FilePickerActivity::class.java, intent).setup().get()
        idle()
        clickRow(a, "A_dir")
        // Done returns the folder currently shown, which after the tap is A_dir.
        a.findViewById<android.view.View>(R.id.btnDone).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(File(root, "A_dir").absolutePath, shadowOf(a).resultIntent.getStringExtra("FilePickerActivity:directory_result"))
    }
}
