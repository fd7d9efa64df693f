package app.jobcache;

import org.json.JSONObject;

/**
 * The content of a job file, as read from its JSON.
 */
public final class MainFragment {
    public final JSONObject json;

    private MainFragment(JSONObject json) {
        this.json = json;
    }

    public static MainFragment fromJson(JSONObject json) {
        return new MainFragment(json);
    }
}
