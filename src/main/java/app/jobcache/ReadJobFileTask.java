/*
 * Reads the store's file from app-private storage, parses it as JSON and builds a JobFileContent
 * from it. JobResultLoader runs it as a Callable through Tasks.call on its executor.
 */
package app.jobcache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReadJobFileTask implements Callable {
    public final JobStore store;

    public ReadJobFileTask(JobStore store) {
        this.store = store;
    }

    @Override
    public final Object call () throws IOException {

        // Locking on the store keeps tasks that share one store from reading the file at the same
        // time.
        synchronized (store) {
            FileInputStream fs = null;
            try {
                fs = store.context.openFileInput(store.fileName);
                int size = fs.available();
                byte[] buffer = new byte[size];
                fs.read(buffer, 0, size);
                String jsonText = new String(buffer, "UTF-8");
                JSONObject json = new JSONObject(jsonText);
                return JobFileContent.fromJson(json);
            } catch (JSONException | FileNotFoundException e) {
                // A missing file or malformed JSON gives a null result instead of a failed task;
                // other IOExceptions still propagate.
                return null;
            } finally {
                // fs stays null when openFileInput throws, so close is skipped in that case.
                if (fs != null) {
                    fs.close();
                }
            }
        }
    }
}
