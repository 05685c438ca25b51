/*
 * Each method writes one warn-level line through Logger, tagged with TraceLog. The format is built
 * from a decoded key of its own followed by a shared decoded prefix and suffix, and the method's
 * arguments fill that format. Each then returns a fixed value that never depends on its input.
 * Because warn is priority 5, these lines appear even when Logger.DEBUG is off.
 */
package app.download;

import android.app.Notification;

import app.res2.StringDecoder;

public class TraceLog
{
    /**
     * Decoded once when the class loads and shared by every method here.
     */
    private static final String MESSAGE_PREFIX = StringDecoder.decode("", "");
    private static final String MESSAGE_SUFFIX = StringDecoder.decode("", "");

    /**
     * label, category and active fill the format in that order; the result is always false.
     */
    public static boolean traceStrings(String label, String category, boolean active) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, label, category, active);
        return false;
    }

    /**
     * Returns 0 whatever value is passed.
     */
    public static long traceIntLong(int value) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, value);
        return 0L;
    }

    public static byte traceIntByte(int value) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, value);
        return 0;
    }

    public static boolean traceIntResult(int value) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, value);
        return false;
    }

    public static boolean traceIntFalse(int value) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, value);
        return false;
    }

    public static boolean traceVoidTrue() {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        // The empty array gives the format no arguments. Unlike the other boolean methods here,
        // this one returns true.
        Logger.warn(TraceLog.class, key + prefix + suffix, new Object[]{});
        return true;
    }

    public static long traceIntZeroLong(int value) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, value);
        return 0L;
    }

    public static void traceVoid() {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, new Object[]{});
    }

    /**
     * id and notification fill the format in that order; nothing is returned.
     */
    public static void traceNotification(int id, Notification notification) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, id, notification);
    }

    /**
     * The flag is only logged; nothing depends on it.
     */
    public static void traceFlag(boolean flag) {
        String key = StringDecoder.decode("", "");
        String prefix = MESSAGE_PREFIX;
        String suffix = MESSAGE_SUFFIX;
        Logger.warn(TraceLog.class, key + prefix + suffix, flag);
    }
}
