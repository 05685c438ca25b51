package app.util;

import android.content.Context;
import android.util.Log;

/** Debug trace of the download and page code; written only while {@link #debugEnabled} is on. */
public class DebugLogger {
    private static final String TAG = "DebugLogger";

    public static boolean debugEnabled = false;

    public static void log(Context context, String message) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
