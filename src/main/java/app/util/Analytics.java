/*
 * Each public method hands its arguments to log, which writes them as one debug-level logcat line
 * under a single tag. No state is kept between calls. Several methods write lines of the same
 * shape, so only the leading kind word (event, screen, launch, page, record or download) groups
 * them in the log.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import android.supprot.design.widgit.vo.Record;

/**
 * Usage events (screen, button, download outcome). The analytics service they went to is not part
 * of this build: events go to logcat.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Joins the kind and the parts with single spaces. StringBuilder.append(Object) writes "null"
     * for a null part, so log("record", null, 2) gives "record null 2". A part that itself
     * contains spaces cannot be told apart from two parts.
     */
    static void log(String kind, Object... parts) {
        StringBuilder sb = new StringBuilder(kind);
        for (Object p : parts) {
            sb.append(' ').append(p);
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * Writes "event", then the category, then the action, for example "event download_success"
     * followed by the host that AppUtils.shareFileByUri passes.
     */
    public static void sendEvent(Context context, String category, String action) {
        log("event", category, action);
    }

    public static void sendEventDirect(Context context, String category, String action) {
        log("event", category, action);
    }

    public static void logEvent(Context context, String category, String action) {
        log("event", category, action);
    }

    public static void trackEvent(Context context, String category, String action) {
        log("event", category, action);
    }

    public static void trackScreen(Context context, String screen) {
        log("screen", screen);
    }

    public static void reportDirect(Context context, String screen) {
        log("screen", screen);
    }

    public static void reportLaunch(Context context) {
        log("launch");
    }

    /**
     * The int count is printed in decimal between the url and the two texts.
     */
    public static void reportEvent(Context context, String url, int count, String info, String extra) {
        log("page", url, count, info, extra);
    }

    /**
     * For records built by AppUtils.createRecord, getFileName holds the page url, so that url is
     * what appears here. A null record prints as "null", followed by the state number.
     */
    public static void reportRecord(Context context, Record record, int state) {
        log("record", record == null ? null : record.getFileName(), state);
    }

    public static void reportRecordDetail(Context context, Record record, int state, String error) {
        log("record", record == null ? null : record.getFileName(), state, error);
    }

    public static void reportPair(Context context, String pageUrl, String url) {
        log("download", pageUrl, url);
    }

    public static void reportPairOnce(Context context, String pageUrl, String url) {
        log("download", pageUrl, url);
    }

    /**
     * The error text follows the two urls, so these lines have four words where reportPair and
     * reportPairOnce have three.
     */
    public static void reportPairLite(Context context, String pageUrl, String url, String error) {
        log("download", pageUrl, url, error);
    }

    public static void reportFull(Context context, String pageUrl, String url, String error) {
        log("download", pageUrl, url, error);
    }

    public static void reportFailure(Context context, String pageUrl, String url, String error) {
        log("download", pageUrl, url, error);
    }
}
