/*
 * Stand-in for the realtime database client's start-up call (its server cannot be had here).
 * The stand-in reads a JSON file, so there is nothing to set up.
 */
package unnamed;

import android.content.Context;

/**
 * The body is empty in this stub, so nothing is set up, unlike the client's real start-up call.
 */
public class AppUtils {
    public static void initialize(Context context) {
    }
}
