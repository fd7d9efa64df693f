package app.jobs;

import com.hk.synovel.media.ui.jobmanager.JobLogsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import app.jobdata.JobFiles;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

/**
 * Reads the whole log file of the activity's current job as UTF-8 text. The
 * reader is closed whether the read succeeds or fails.
 */
public final class ReadLogsTask implements Callable {
    public final JobLogsActivity activity;

    public ReadLogsTask (JobLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call () throws IOException {
        File logFile = JobFiles.get(activity).logFile(activity.jobId);
        Charset charset = Charsets.UTF_8;
        // If the log file cannot be opened, this throws before the try block, so there is no
        // reader to close.
        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(logFile), charset);
        String readText;
        try {
            readText = TextStreamsKt.readText(inputStreamReader);
        } catch (Throwable e) {
            // Close the reader, attaching any close failure to the original error.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(inputStreamReader, e);
            }
        }
        CloseableKt.closeFinally(inputStreamReader, null);
        return readText;
    }
}
