package app.report;

import android.content.Context;
import android.util.Log;

/**
 * The app's error and progress log: the code hands it the errors it catches and notes on what it
 * does (the crash-report service it fed is not part of this build, so everything goes to logcat).
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public static ErrorReporter get() {
        return instance;
    }

    public void log(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void logInfo(Context context, String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void report(Context context, String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public void report(Context context, Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void logError(Context context, Throwable e) {
        report(context, e);
    }

    public void reportError(Context context, Throwable e) {
        report(context, e);
    }

    public void reportException(Context context, Throwable e) {
        report(context, e);
    }

    public void logException(Context context, Throwable e) {
        report(context, e);
    }
}
