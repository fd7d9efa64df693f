/*
 * Handles two click actions, chosen by the action code. Code 0 shares the output file of the job
 * shown in a JobDetailFragment as audio. Any other code opens JobMakerActivity from a
 * JobManagerFragment. host must be the fragment type that matches action, or the cast throws
 * ClassCastException.
 */
package app.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hk.synovel.media.R;
import com.hk.synovel.media.ui.jobmaker.JobMakerActivity;

import java.io.File;

import app.jobdata.Job;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object host;

    public ActionClickListener (Object host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick (View view) {
        switch (action) {
            case 0: {
                JobDetailFragment owner = (JobDetailFragment) host;
                Job job = owner.job;
                Uri uri = Uri.parse(job.output.uri);
                // A content URI is replaced by a file URI only when the fragment can resolve a
                // path; otherwise the content URI is shared as it is.
                if ("content".equals(uri.getScheme())) {
                    String path = owner.getFilePath(job);
                    if (path != null) {
                        uri = Uri.fromFile(new File(path));
                    }
                }
                Intent intent = new Intent("android.intent.action.SEND")
                        .setType("audio/*")
                        .putExtra("android.intent.extra.STREAM", uri)
                        .putExtra("android.intent.extra.SUBJECT", owner.getContext().getString(R.string.share_file_subject));
                owner.grantUriAccess(uri, intent);
                // Nothing launches unless AppState reports ready; the send intent is then wrapped
                // in a chooser so the user picks the receiving app.
                if (AppState.isReady()) {
                    Context context = owner.getContext();
                    context.startActivity(
                            Intent.createChooser(intent, context.getString(R.string.share_chooser)));
                }
                return;
            }
            // Every action code other than 0 lands here.
            default: {
                JobManagerFragment fragment = (JobManagerFragment) host;
                Intent intent = new Intent(fragment.requireContext(), JobMakerActivity.class);
                fragment.startActivity(intent);
            }
        }
    }
}
