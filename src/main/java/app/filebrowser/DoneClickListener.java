/*
 * Returns the picker's answer to the calling activity and closes it. In multi-select mode the view
 * model's selected files are sent as a list of absolute paths. Otherwise the current directory is
 * sent, or the fragment's root directory when no directory is set.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hk.synovel.media.ui.filepicker.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DoneClickListener implements View.OnClickListener {

    public final FilePickerActivity activity;
    public final FileBrowserFragment fragment;

    public DoneClickListener(FilePickerActivity filePickerActivity, FileBrowserFragment fileBrowserFragment) {
        this.activity = filePickerActivity;
        this.fragment = fileBrowserFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        if (activity.isMultiSelect()) {
            List<File> selectedFiles = fragment.getViewModel().getSelectedList();
            // The list is presized to the number of selected files, since a List always reports
            // its size.
            ArrayList<String> arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selectedFiles, 10));
            for (File file : selectedFiles) {
                arrayList.add(file.getAbsolutePath());
            }
            intent.putStringArrayListExtra("FilePickerActivity:files_result", arrayList);
        } else {
            File directory = fragment.getViewModel().directory;
            // Without this fallback, a picker closed before any directory was opened would throw
            // NullPointerException on getAbsolutePath.
            if (directory == null) {
                directory = fragment.getRootDirectory();
            }
            intent.putExtra("FilePickerActivity:directory_result", directory.getAbsolutePath());
        }
        // The caller reads the result under the extras keys above.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
