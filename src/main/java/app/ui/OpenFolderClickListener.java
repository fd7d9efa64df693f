/*
 * Asks the system to let the user pick a folder tree, and falls back to the app's own
 * FilePickerActivity when no activity handles OPEN_DOCUMENT_TREE. The owner must be a
 * FilePickerFragment; results come back with request code 2 for the system picker and 3 for the
 * fallback.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hk.synovel.media.ui.filepicker.FilePickerActivity;

import app.output.FilePickerFragment;

import java.io.File;

public final class OpenFolderClickListener implements View.OnClickListener {
    public final Object owner;

    public OpenFolderClickListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Fragment filePickerFragment = (FilePickerFragment) owner;
        Intent treeIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                .putExtra("android.content.extra.SHOW_ADVANCED", true);
        try {
            // startActivityForResult throws ActivityNotFoundException when nothing can resolve the
            // intent, which leads into the fallback.
            filePickerFragment.startActivityForResult(treeIntent, 2);
        } catch (ActivityNotFoundException ex) {
            Context context = v.getContext();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            // The fallback starts in external storage with pick type 0 and asks that the chosen
            // folder be readable and writable.
            Intent pickerIntent = new Intent(context, FilePickerActivity.class)
                    .putExtra("FilePickerActivity:pick_type", 0)
                    .putExtra("FilePickerActivity:start_up_directory", externalStorageDirectory.getAbsolutePath())
                    .putExtra("FilePickerActivity:ensure_folder_readable", true)
                    .putExtra("FilePickerActivity:ensure_folder_writable", true);
            filePickerFragment.startActivityForResult(pickerIntent, 3);
        }
    }
}
