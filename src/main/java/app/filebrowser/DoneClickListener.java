package app.filebrowser;

import android.content.Intent;
import android.view.View;

import com.hk.synovel.media.ui.filepicker.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;

public final class DoneClickListener implements View.OnClickListener {

    public final FilePickerActivity activity;
    public final FileBrowserFragment fragment;

    public DoneClickListener(FilePickerActivity filePickerActivity, FileBrowserFragment fileBrowserFragment) {
        this.activity = filePickerActivity;
        this.fragment = fileBrowserFragment;
    }

    @Override
    public final void onClick(View view) {
        FilePickerActivity filePickerActivity = this.activity;
        FileBrowserFragment fileBrowserFragment = this.fragment;
        FilePickerActivity.Companion companion = FilePickerActivity.Companion;
        Intent intent = new Intent();
        // Multi-select returns the absolute paths of selected files, and single mode returns the
        // current directory.
        if (filePickerActivity.isMultiSelect()) {
            Iterable<File> selectedFiles = fileBrowserFragment.getViewModel().getSelectedFiles();
            ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selectedFiles, 10));
            for (File file : selectedFiles) {
                arrayList.add(file.getAbsolutePath());
            }
            // An empty selection still puts an empty list, so the key is always present in this
            // mode.
            intent.putStringArrayListExtra("FilePickerActivity:files_result", new ArrayList<>(arrayList));
        } else {
            File directory = fileBrowserFragment.getViewModel().directory;
            // If no directory is set, the root is used, so a directory result is always given.
            if (directory == null) {
                directory = fileBrowserFragment.getRootDirectory();
            }
            intent.putExtra("FilePickerActivity:directory_result", directory.getAbsolutePath());
        }
        // -1 is Activity.RESULT_OK; the caller reads the result under the extras keys above.
        filePickerActivity.setResult(-1, intent);
        filePickerActivity.finish();
    }
}
