/*
 * Wraps android.util.Log. Each public level method maps to an Android priority number: 2 verbose,
 * 3 debug, 4 info, 5 warn, 6 error. All of them funnel into logWithThrowable, which formats the
 * message with FileDownloadUtils.formatString. The line is written under a tag made of a decoded
 * prefix plus the caller's simple class name.
 */
package app.download;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import android.util.Log;

import app.res2.StringDecoder;

public class Logger
{
    private static final String TAG_PREFIX = StringDecoder.decode("", "");
    /**
     * Mutable global switch; setting it lets verbose, debug and info lines through as well.
     */
    public static boolean DEBUG = false;

    public static void debug(Object ctx, String message, Object... args) {
        log(3, ctx, message, args);
    }

    public static void info(Object ctx, String message, Object... args) {
        log(4, ctx, message, args);
    }

    public static void warn(Object ctx, String message, Object... args) {
        log(5, ctx, message, args);
    }

    public static void verbose(Object ctx, String message, Object... args) {
        log(2, ctx, message, args);
    }

    public static void errorWithThrowable(Object ctx, Throwable t, String message, Object... args) {
        logWithThrowable(6, ctx, t, message, args);
    }

    public static void error(Object ctx, String message, Object... args) {
        log(6, ctx, message, args);
    }

    private static String getTag(Object ctx) {
        // ctx must not be null. Passing a Class object, as TraceLog does, tags the line with that
        // class instead of with Class itself.
        Class<?> clazz = (ctx instanceof Class) ? (Class<?>) ctx : ctx.getClass();
        return TAG_PREFIX + clazz.getSimpleName();
    }

    private static void log(int priority, Object ctx, String message, Object... args) {
        logWithThrowable(priority, ctx, null, message, args);
    }

    // Levels below WARN are only written when DEBUG is set.
    private static void logWithThrowable(int priority, Object ctx, Throwable throwable, String message, Object... args) {
        if (priority >= 5 || DEBUG) {
            String tag = getTag(ctx);
            String msg = FileDownloadUtils.formatString(message, args);
            Log.println(priority, tag, msg);
            // The stack trace goes to standard error, not through Log, and only after the level
            // check has passed.
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }
}
