package app.jobs;

import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import app.io.Closeables;
import app.text.CharsetConstants;
import app.util2.AppUtils;

/**
 * Reads the whole log file of the activity's current job as text in the default charset. The
 * reader is closed whether the read succeeds or fails.
 */
public final class ReadLogsTask implements Callable {
    public final JobLogsActivity activity;

    public ReadLogsTask (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call () throws IOException {
        JobLogsActivity activity = this.activity;
        File logFile = androidx.appcompat.widget.n_2.f(activity).b(activity.jobId);
        Charset charset = CharsetConstants.DEFAULT;
        // If the log file cannot be opened, this throws before the try block, so there is no
        // reader to close.
        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(logFile), charset);
        String readText;
        try {
            readText = AppUtils.readText(inputStreamReader);
        } catch (Throwable e) {
            // Close the reader, attaching any close failure to the original error.
            try {
                throw e;
            } finally {
                Closeables.closeWithCause(inputStreamReader, e);
            }
        }
        Closeables.closeWithCause(inputStreamReader, null);
        String message = readText;
        return message;
    }
}
