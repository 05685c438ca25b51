package ads.core;

import android.util.Log;

/** Plain debug log of the ad screens and the more-apps page. */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
