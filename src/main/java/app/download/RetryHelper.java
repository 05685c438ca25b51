/*
 * Reads download settings once from an optional properties asset and exposes them as public final
 * fields on one lazily built shared instance. getInstance loads InstanceHolder, whose static field
 * runs the private constructor, so DownloadTaskHelper must already hold an app context before the
 * first call. The constructor collects raw strings from the file, and any setting whose file or
 * key is absent gets a fixed default. Boolean values must match one of two decoded strings or
 * construction fails, numbers below zero are raised to zero, and the retry count goes through
 * clampRetryCount.
 */
package app.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.res2.StringDecoder;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class RetryHelper {

    private static final String stringKey0 = StringDecoder.decode("", "");

    private static final String stringKey1 = StringDecoder.decode("", "");

    private static final String stringKey2 = StringDecoder.decode("", "");

    private static final String stringKey3 = StringDecoder.decode("", "");

    private static final String stringKey4 = StringDecoder.decode("", "");

    private static final String stringKey5 = StringDecoder.decode("", "");

    private static final String stringKey6 = StringDecoder.decode("", "");

    private static final String stringKey7 = StringDecoder.decode("", "");

    private static final String stringKey8 = StringDecoder.decode("", "");

    private static final String stringKey9 = StringDecoder.decode("", "");

    public final boolean cacheEnabled;
    /**
     * Defaults to 64 KiB (65536) when unset, and a negative configured value becomes 0.
     */
    public final int bufferSize;
    public final boolean debugMode;
    /**
     * Defaults to 2000 when unset, and a negative configured value becomes 0.
     */
    public final long timeoutMillis;
    /**
     * Defaults to 3 when unset, and a configured value always lies in 1..12 after clamping.
     */
    public final int retryCount;
    public final boolean strictMode;
    public final boolean tracingEnabled;
    public final boolean verboseLogging;

    /**
     * The first call triggers class initialization of InstanceHolder, which the JVM runs once even
     * when threads race, so every caller gets the same instance.
     */
    public static RetryHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Out-of-range input is logged as a warning and replaced by the nearest bound. For example, 20
     * returns 12, 0 or -3 returns 1, and 5 passes through unchanged.
     */
    public static int clampRetryCount(int maxRetryCount) {
        int min = 1;
        int max = 12;
        if (maxRetryCount > max) {
            Logger.warn(RetryHelper.class, StringDecoder.decode("", ""),
                    maxRetryCount, max, max);
            return max;
        } else if (maxRetryCount < min) {
            Logger.warn(RetryHelper.class, StringDecoder.decode("", ""),
                    maxRetryCount, min, min);
            return min;
        } else {
            return maxRetryCount;
        }
    }

    private RetryHelper() {
        // Settings come from the app's assets, so there is nothing to read without a context, and
        // failing here stops the holder from ever holding an instance.
        if (DownloadTaskHelper.getAppContext() == null) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        // Marks the start so the debug log at the end can report how long loading took.
        long start = System.currentTimeMillis();
        InputStream is = null;
        Properties properties = new Properties();
        // A local left null means the key is missing, and the parsing below then picks that
        // field's default.
        String verbose0 = null;
        String strictMode0 = null;
        String bufferSize0 = null;
        String timeoutMillis0 = null;
        String retryCount0 = null;
        String cacheEnabled0 = null;
        String debugMode0 = null;
        String tracing0 = null;
        // Read the optional settings file from the app's assets
        try {
            is = DownloadTaskHelper.getAppContext().getAssets().open(StringDecoder.decode("", ""));
            // All reads happen after load succeeds, so if load throws, every local stays null and
            // all defaults apply.
            if (is != null) {
                properties.load(is);
                verbose0 = properties.getProperty(StringDecoder.decode("", ""));
                strictMode0 = properties.getProperty(StringDecoder.decode("", ""));
                bufferSize0 = properties.getProperty(StringDecoder.decode("", ""));
                timeoutMillis0 = properties.getProperty(StringDecoder.decode("", ""));
                retryCount0 = properties.getProperty(StringDecoder.decode("", ""));
                cacheEnabled0 = properties.getProperty(StringDecoder.decode("", ""));
                debugMode0 = properties.getProperty(StringDecoder.decode("", ""));
                tracing0 = properties.getProperty(StringDecoder.decode("", ""));
            }
        } catch (IOException e) {
            // A missing asset is an expected case and gets only a debug log. Other I/O errors
            // print a stack trace, and construction still goes on with defaults.
            if (e instanceof FileNotFoundException) {
                if (Logger.DEBUG) {
                    Logger.debug(RetryHelper.class, StringDecoder.decode("", ""));
                }
            } else {
                e.printStackTrace();
            }
        } finally {
            // Closing in finally releases the stream whether load succeeded or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (verbose0 != null) {
            // Any value outside the two accepted strings throws rather than quietly becoming
            // false. The field is true only for the string checked in the assignment.
            if (verbose0.equals(StringDecoder.decode("", "")) || verbose0.equals(StringDecoder.decode("", ""))) {
                verboseLogging = verbose0.equals(StringDecoder.decode("", ""));
            } else {
                throw new IllegalStateException(FileDownloadUtils.formatString(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")));
            }
        } else {
            verboseLogging = false;
        }
        if (strictMode0 != null) {
            if (strictMode0.equals(StringDecoder.decode("", "")) || strictMode0.equals(StringDecoder.decode("", ""))) {
                strictMode = strictMode0.equals(StringDecoder.decode("", ""));
            } else {
                throw new IllegalStateException(FileDownloadUtils.formatString(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")));
            }
        } else {
            strictMode = false;
        }
        if (bufferSize0 != null) {
            // A non-numeric value throws NumberFormatException from the constructor. For example,
            // "-5" yields 0 and "8192" yields 8192.
            bufferSize = Math.max(0, Integer.valueOf(bufferSize0));
        } else {
            bufferSize = 1024 * 64;
        }
        if (timeoutMillis0 != null) {
            timeoutMillis = Math.max(0, Long.valueOf(timeoutMillis0));
        } else {
            timeoutMillis = 2000;
        }
        if (retryCount0 != null) {
            // For example, "20" yields 12 and logs a warning, while "0" yields 1.
            retryCount = clampRetryCount(Integer.valueOf(retryCount0));
        } else {
            retryCount = 3;
        }
        if (cacheEnabled0 != null) {
            if (cacheEnabled0.equals(StringDecoder.decode("", "")) || cacheEnabled0.equals(StringDecoder.decode("", ""))) {
                cacheEnabled = cacheEnabled0.equals(StringDecoder.decode("", ""));
            } else {
                throw new IllegalStateException(FileDownloadUtils.formatString(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")));
            }
        } else {
            cacheEnabled = false;
        }
        if (debugMode0 != null) {
            if (debugMode0.equals(StringDecoder.decode("", "")) || debugMode0.equals(StringDecoder.decode("", ""))) {
                debugMode = debugMode0.equals(StringDecoder.decode("", ""));
            } else {
                throw new IllegalStateException(FileDownloadUtils.formatString(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")));
            }
        } else {
            debugMode = false;
        }
        if (tracing0 != null) {
            if (tracing0.equals(StringDecoder.decode("", "")) || tracing0.equals(StringDecoder.decode("", ""))) {
                tracingEnabled = tracing0.equals(StringDecoder.decode("", ""));
            } else {
                throw new IllegalStateException(FileDownloadUtils.formatString(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")));
            }
        } else {
            tracingEnabled = false;
        }
        // Records the elapsed load time and every resolved value, and only when debug logging is
        // on.
        if (Logger.DEBUG) {
            Logger.info(RetryHelper.class, StringDecoder.decode("", ""), System.currentTimeMillis() - start, StringDecoder.decode("", ""),
                    verboseLogging, StringDecoder.decode("", ""),
                    strictMode, StringDecoder.decode("", ""), bufferSize, StringDecoder.decode("", ""), timeoutMillis, StringDecoder.decode("", ""),
                    retryCount, StringDecoder.decode("", ""), cacheEnabled, StringDecoder.decode("", ""),
                    debugMode, StringDecoder.decode("", ""), tracingEnabled);
        }
    }

    // Lazily creates the single instance on first access
    public static class InstanceHolder {
        /**
         * An exception thrown by the constructor here surfaces as ExceptionInInitializerError on
         * first access, and later accesses fail with NoClassDefFoundError.
         */
        private static final RetryHelper INSTANCE = new RetryHelper();
    }

}
