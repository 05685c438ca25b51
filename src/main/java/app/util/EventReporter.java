/*
 * Each method passes its arguments unchanged to one Analytics method. The events therefore land in
 * the same logcat lines, under the same kind words, as calls made straight to Analytics.
 */
package app.util;

import android.content.Context;

/** Usage events reported under this name; they go the same way as {@link Analytics}. */
public class EventReporter {

    public static void sendEvent(Context context, String category, String action) {
        Analytics.sendEvent(context, category, action);
    }

    public static void sendEventDirect(Context context, String category, String action) {
        Analytics.sendEventDirect(context, category, action);
    }

    public static void reportEvent(Context context, String code, int type, String info, String extra) {
        Analytics.reportEvent(context, code, type, info, extra);
    }

    /**
     * Goes to reportFailure and writes a "download" line: the page url, the url, then the error.
     */
    public static void reportWithExtra(Context context, String pageUrl, String url, String error) {
        Analytics.reportFailure(context, pageUrl, url, error);
    }
}
