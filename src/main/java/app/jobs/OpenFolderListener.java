/*
 * Opens the folder that holds the shown job's output file in a folder viewer. When the fragment
 * cannot resolve the file's path, a toast says so instead.
 */
package app.jobs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.hk.synovel.media.R;

import java.io.File;

import app.util.ToastUtil;

public final class OpenFolderListener implements View.OnClickListener {
    public final JobDetailFragment owner;

    public OpenFolderListener (JobDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick (View view) {
        String path = owner.getFilePath(owner.job);
        // A null path means the output location is unknown, so there is no folder to open.
        if (path == null) {
            Context context = owner.getContext();
            ToastUtil.showToast(context, context.getString(R.string.unknown_file_path), Toast.LENGTH_SHORT);
        } else {
            // The target is the parent of the output path; for example, /a/b/out.mp3 gives /a/b.
            File folderFile = new File(path).getParentFile();
            // The resource/folder type asks specifically for an app that can browse directories.
            Intent intent = new Intent("android.intent.action.VIEW")
                    .setDataAndType(Uri.fromFile(folderFile), "resource/folder")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (AppState.isReady()) {
                try {
                    // A direct start without a chooser is tried first; the fallback runs only if
                    // no activity accepts that type.
                    owner.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No folder viewer installed: let the user pick any app.
                    intent.setDataAndType(Uri.fromFile(folderFile), "*/*");
                    Context context = owner.getContext();
                    // The chooser title is formatted with the folder's absolute path, so the user
                    // sees which folder is meant.
                    context.startActivity(
                            Intent.createChooser(intent,
                                    context.getString(R.string.open_folder_chooser, folderFile.getAbsolutePath())));
                }
            }
        }
    }
}
