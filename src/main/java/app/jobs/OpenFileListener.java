/*
 * Opens the output of the job shown in JobDetailFragment with a view intent through a chooser. It
 * first resolves a file URI where possible, then a MIME type.
 */
package app.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.hk.synovel.media.R;

import java.io.File;
import java.net.URLConnection;

import app.jobdata.Job;

public final class OpenFileListener implements View.OnClickListener {
    public final JobDetailFragment owner;

    public OpenFileListener (JobDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick (View view) {
        Job job = owner.job;
        Uri uri = Uri.parse(job.output.uri);
        // A file URI is preferred when the content URI maps to a known path.
        if ("content".equals(uri.getScheme())) {
            String path = owner.getFilePath(job);
            if (path != null) {
                uri = Uri.fromFile(new File(path));
            }
        }
        String type;
        // The first guess comes from the URI's name; any exception counts as no guess.
        try {
            type = URLConnection.guessContentTypeFromName(uri.toString());
        } catch (Throwable th) {
            type = null;
        }
        // The fallback is a lookup by the job output's extension; if that also fails, type stays
        // null and the intent carries no type.
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    owner.job.output.extension);
        }
        // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK, which lets the activity start
        // from the fragment's context.
        Intent intent = new Intent("android.intent.action.VIEW")
                .setDataAndType(uri, type)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.grantUriAccess(uri, intent);
        // The chooser starts only when AppState reports ready.
        if (AppState.isReady()) {
            Context context = owner.getContext();
            context.startActivity(
                    Intent.createChooser(intent, context.getString(R.string.open_file_chooser)));
        }
    }
}
