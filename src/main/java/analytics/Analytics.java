package analytics;

import app.AppContextHolder;

/**
 * Player screen events (page, action), sent through the app's usage events.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void track(String page, String event) {
        app.util.Analytics.sendEvent(AppContextHolder.getContext(), page, event);
    }

    /** A user action on the page; sent at once. */
    public static void trackAction(String page, String action) {
        app.util.Analytics.sendEventDirect(AppContextHolder.getContext(), page, action);
    }
}
