/*
 * Holds the given JSONObject as it is; fromJson is the only way to make one.
 */
package app.jobcache;

import org.json.JSONObject;

/**
 * The content of a job file, as read from its JSON.
 */
public final class JobFileContent {
    public final JSONObject json;

    private JobFileContent(JSONObject json) {
        this.json = json;
    }

    public static JobFileContent fromJson(JSONObject json) {
        return new JobFileContent(json);
    }
}
