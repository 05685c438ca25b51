/*
 * Records a page view as a select-content event, with content type "PV" and the screen name as the
 * item id.
 */
package analytics;

import android.content.Context;

public class PageViewTracker {
    public static void trackPageView(Context context,
                                     String screenName) {
        AnalyticsHelper.logSelectContent(context, "PV", screenName);
    }
}
