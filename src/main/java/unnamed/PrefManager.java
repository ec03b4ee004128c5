/*
 * Wraps the default shared preferences with string reads and writes, and seeds the launch and
 * share counters the first time it is built.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences as strings. The launch count starts at "0" and the share prompt comes on
 * every SHARE_EVERY-th opening of the match details screen.
 */
public class PrefManager {
    private static final String SHARE_EVERY = "5";
    public String launchCountKey = "launch_count";
    public String shareCountKey = "share_count";
    private SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Seeding only absent keys keeps existing counts when PrefManager is built again, instead
        // of resetting them.
        if (!prefs.contains(launchCountKey)) {
            putString(launchCountKey, "0");
        }
        if (!prefs.contains(shareCountKey)) {
            putString(shareCountKey, SHARE_EVERY);
        }
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so a value put here is stored by the time the call returns.
        prefs.edit().putString(key, value).commit();
    }
}
