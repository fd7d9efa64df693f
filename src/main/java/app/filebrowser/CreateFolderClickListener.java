/*
 * Creates a folder named by the dialog's text inside the view model's current directory, and
 * reports the outcome with a toast. Only on success is the current directory pushed back into
 * directoryEvent and the dialog dismissed, so on a clash or failure the user can edit the name and
 * retry.
 */
package app.filebrowser;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.ToastUtil;

import com.hk.synovel.media.R;

import java.io.File;
import java.util.Objects;

public final class CreateFolderClickListener implements View.OnClickListener {

    public final EditText editText;
    public final FileBrowserFragment fragment;
    public final AlertDialog dialog;

    public CreateFolderClickListener(EditText editText, FileBrowserFragment fragment, AlertDialog dialog) {
        this.editText = editText;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String name = editText.getText().toString();
        // An empty name yields the directory itself, which exists, so the user sees the "folder
        // exists" toast.
        File folder = new File(fragment.getViewModel().directory, name);
        try {
            if (folder.exists()) {
                ToastUtil.showToast(fragment, R.string.folder_exists);
            } else if (!folder.mkdir()) {
                ToastUtil.showToast(fragment, R.string.create_folder_failed);
            } else {
                ToastUtil.showToast(fragment, fragment.getString(R.string.create_folder_success, name), Toast.LENGTH_SHORT);
                FileBrowserViewModel viewModel = fragment.getViewModel();
                File directory = viewModel.directory;
                Objects.requireNonNull(directory);
                // Re-emit the current directory so the listing is refreshed
                viewModel.directoryEvent.onNext(directory);
                dialog.dismiss();
            }
        } catch (Throwable th) {
            // Any throwable, such as a SecurityException from exists or mkdir, is shown by its
            // message and leaves the dialog open.
            ToastUtil.showToast(fragment, th.getMessage(), Toast.LENGTH_SHORT);
        }
    }
}
