/*
 * Holds the Android context and the file name that ReadJobFileTask opens; its instance also serves
 * as that task's lock.
 */
package app.jobcache;

import android.content.Context;

import java.util.HashMap;

public final class JobStore {
    public static final HashMap instances = new HashMap<>();
    public final Context context;
    public final String fileName;

    public JobStore (Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }
}
