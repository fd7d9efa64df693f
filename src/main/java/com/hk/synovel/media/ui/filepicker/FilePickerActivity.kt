/*
 * Hosts a FileBrowserFragment under a path bar, with done and cancel buttons, and the intent
 * extras below configure it. The fragment reports each directory it shows through showPath.
 * showPath moves the path bar and decides whether done is enabled. A tap on the path bar sends the
 * browser to that level, and DoneClickListener, given the browser, handles done.
 */
package com.hk.synovel.media.ui.filepicker

import android.os.Bundle
import android.os.Environment
import android.view.View
import app.filebrowser.DoneClickListener
import app.filebrowser.FileBrowserFragment
import app.ui.BaseActivity
import app.ui.ModeClickListener
import com.hk.synovel.media.R
import com.hk.synovel.media.view.PathIndicatorView
import java.io.File

/**
 * Lets another screen pick a folder (pick type 0) or files (any other type) with the file
 * browser. Done returns the folder shown or the files selected; cancel and back return nothing.
 */
class FilePickerActivity : BaseActivity(), FileBrowserFragment.SelectionListener {

    private val pathIndicatorView by lazy { findViewById<PathIndicatorView>(R.id.pathIndicatorView) }
    private val doneButton by lazy { findViewById<View>(R.id.btnDone) }

    /**
     * A missing extra reads as 0, so folder mode is the default.
     */
    fun isMultiSelect(): Boolean = intent.getIntExtra(EXTRA_PICK_TYPE, 0) != 0

    /**
     * In multi-select mode done is always enabled. In folder mode with ensure-writable set, a
     * folder that can't be written disables done until a writable one is shown.
     */
    override fun showPath(directory: File) {
        pathIndicatorView.setPath(directory)
        // A folder the caller needs to read or write can be returned only when it allows that.
        doneButton.isEnabled = isMultiSelect() ||
            ((!intent.getBooleanExtra(EXTRA_ENSURE_READABLE, false) || directory.canRead()) &&
                (!intent.getBooleanExtra(EXTRA_ENSURE_WRITABLE, false) || directory.canWrite()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_picker)
        // Without a start-up extra, the browser opens at external storage.
        val root = intent.getStringExtra(EXTRA_START_UP_DIRECTORY)?.let { File(it) } ?: Environment.getExternalStorageDirectory()
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it. The selection limit is Int.MAX_VALUE for files and 0 in folder
        // mode. commitNow makes the fragment findable on the next line.
        savedInstanceState ?: supportFragmentManager.beginTransaction()
            .add(R.id.fileBrowserContainer, FileBrowserFragment.newInstance(root, if (isMultiSelect()) Int.MAX_VALUE else 0))
            .commitNow()
        val browser = supportFragmentManager.findFragmentById(R.id.fileBrowserContainer) as FileBrowserFragment
        // A tap on a path level opens that directory in the browser.
        pathIndicatorView.setOnPathClick { _, file -> browser.openDirectory(file) }
        doneButton.setOnClickListener(DoneClickListener(this, browser))
        findViewById<View>(R.id.btnCancel).setOnClickListener(ModeClickListener(this, 1))
    }

    companion object {
        const val EXTRA_PICK_TYPE = "FilePickerActivity:pick_type"
        const val EXTRA_START_UP_DIRECTORY = "FilePickerActivity:start_up_directory"
        const val EXTRA_ENSURE_READABLE = "FilePickerActivity:ensure_folder_readable"
        const val EXTRA_ENSURE_WRITABLE = "FilePickerActivity:ensure_folder_writable"
    }
}
