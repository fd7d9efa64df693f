/*
 * Hosts a file browser and a configuration fragment under a bottom sheet, so files can be picked
 * and a job set up in one screen. Picks from the browser go through onFilesSelected into the view
 * model's selectedFiles, and an observer pushes that list back into the browser only when it is a
 * different list object. The view model's events clear the browser's selection, and its expand
 * event opens the sheet. Back presses first collapse the sheet, then need a second tap within 2000
 * ms to leave.
 */
package com.hk.synovel.media.ui.jobmaker

import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import app.createjob.ConfigurationFragment
import app.createjob.JobMakerViewModel
import app.filebrowser.FileBrowserFragment
import app.ui.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import java.io.File
import kotlinx.android.synthetic.main.activity_job_maker.*
import util.PreDrawListenerWrapper
import app.util.ToastUtil.showToast

class JobMakerActivity : BaseActivity(), FileBrowserFragment.SelectionListener {

    /**
     * Time of the last press that showed the exit toast; at 0 the first press always falls outside
     * the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Any failure inside runCatching, such as a wrong parent or no behavior, yields null, so every
     * use goes through ?. and the first access must come after setContentView.
     */
    private val bottomSheet by lazy {
        runCatching {
            val params = bottomSheetArea.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is BottomSheetBehavior<*>) {
                    return@lazy behavior as BottomSheetBehavior<ConstraintLayout>
                } else
                    throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
            } else
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }.getOrNull()
    }

    private val fileBrowser by lazy {
        supportFragmentManager.findFragmentById(R.id.fileBrowserContainer) as FileBrowserFragment
    }
    private val viewModel by lazy {
        ViewModelProviders.of(this, AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java)
    }

    override fun showPath(directory: File) {
        pathIndicatorView.setPath(directory)
    }

    override fun handleBackPress(): Boolean {
        // The !! requires selectedFiles to hold a value. With files picked, a press within 2000 ms
        // of the toast finishes, and any other press shows the toast and restarts the window; both
        // paths return true.
        return if (viewModel.selectedFiles.value!!.isNotEmpty()) {
            when {
                lastBackPressTime + 2000 > System.currentTimeMillis() -> finish()
                else -> {
                    showToast(this, getString(R.string.tap_again_to_exit), Toast.LENGTH_SHORT)
                    lastBackPressTime = System.currentTimeMillis()
                }
            }
            true
        } else {
            finish()
            true
        }
    }

    override fun isBackBlocked(): Boolean {
        return when {
            // takeIf gives null when the sheet is not collapsed and also when no behavior was
            // found. This branch then sets the sheet to collapsed if there is one and consumes the
            // press.
            bottomSheet?.takeIf { it.state == BottomSheetBehavior.STATE_COLLAPSED } == null -> {
                bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                true
            }
            // A press within 2000 ms of the toast, e.g. at 1500 ms, returns false and lets the
            // back action go on.
            lastBackPressTime + 2000 > System.currentTimeMillis() -> false
            else -> {
                showToast(this, getString(R.string.tap_again_to_exit), Toast.LENGTH_SHORT)
                lastBackPressTime = System.currentTimeMillis()
                true
            }
        }
    }

    override fun isAtTopLevel(): Boolean {
        // Files can be picked while the wizard is on its first two steps (the files and the format).
        return checkNotNull(viewModel.step.value) <= 2
    }

    override fun onFilesSelected(files: List<File>) {
        viewModel.selectedFiles.value = files
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_job_maker)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Fragments are added only on a fresh start, since a restored manager brings its own back.
        // commitNow makes them findable at once for the lazy fileBrowser lookup.
        savedInstanceState ?: supportFragmentManager.beginTransaction().run {
            add(
                R.id.fileBrowserContainer,
                FileBrowserFragment.newInstance(Environment.getExternalStorageDirectory(), Int.MAX_VALUE),
                null
            )
            add(R.id.configurationContainer, ConfigurationFragment(), null)
            commitNow()
        }

        pathIndicatorView.setOnPathClick { _, file ->
            fileBrowser.openDirectory(file)
        }

        bottomSheet?.apply {
            bottomSheetArea?.let { view ->
                // Once laid out, raise the peek height by a small margin
                view.viewTreeObserver.addOnPreDrawListener(PreDrawListenerWrapper({
                    val peekHeight = this.peekHeight
                    setPeekHeight(resources.getDimensionPixelOffset(R.dimen.margin_small) + peekHeight)
                }, view))
            }

            // After recreation the sheet opens expanded.
            if (savedInstanceState != null)
                state = BottomSheetBehavior.STATE_EXPANDED
        }

        observeData(viewModel.events) { fileBrowser.setSelected(emptyList()) }
        observeData(viewModel.expandEvent) { bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED }
        // Skipping the browser's own selectedList stops a list that came from onFilesSelected from
        // being sent straight back.
        observeData(viewModel.selectedFiles) { files ->
            if (files !== fileBrowser.viewModel.selectedList) fileBrowser.setSelected(files)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_file_picker, menu)
        // The SD card item is shown only while sdCardDir has a value.
        menu.findItem(R.id.item_goto_sd_card).isVisible = AppContainer.INSTANCE.sdCardDir.value != null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_goto_internal_storage -> fileBrowser.openDirectory(Environment.getExternalStorageDirectory())
            // The visibility rule above is what keeps checkNotNull from throwing here.
            R.id.item_goto_sd_card -> fileBrowser.openDirectory(checkNotNull(AppContainer.INSTANCE.sdCardDir.value))
            R.id.item_select_all -> {
                val browser = fileBrowser
                if (browser.isActive()) {
                    val selection = browser.viewModel
                    val maxCount = browser.maxSelectionCount()
                    for (fileItem in selection.files.value ?: emptyList()) {
                        // Checked on each pass because selecting grows the list, so adding stops
                        // once the count equals maxSelectionCount.
                        val limitReached = selection.selectedList.size == maxCount
                        // Only entries with type 1 that are not yet selected are added.
                        if (fileItem.type == 1 && !limitReached && !fileItem.selected) {
                            selection.selected.add(fileItem.path)
                            // selectionChanged is signalled once for each added path.
                            selection.selectionChanged.value = Unit
                        }
                    }
                    browser.onSelectionUpdated()
                } else {
                    browser.onSelectionUnavailable()
                }
            }
            R.id.item_deselect_all -> {
                val browser = fileBrowser
                if (browser.isActive()) {
                    val selection = browser.viewModel
                    for (fileItem in selection.files.value ?: emptyList()) {
                        if (fileItem.type == 1 && fileItem.selected) {
                            // Only selected entries are toggled, so each toggle removes one.
                            selection.toggle(fileItem.path)
                        }
                    }
                    browser.onSelectionUpdated()
                } else {
                    browser.onSelectionUnavailable()
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }.let { return true }
    }
}
