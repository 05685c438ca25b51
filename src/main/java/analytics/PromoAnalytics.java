package analytics;

import android.content.Context;

/**
 * Events of the external-player promotion (category, action, label).
 */
public final class PromoAnalytics {
    private PromoAnalytics() {
    }

    public static void track(Context context, String category, String action, String label) {
        app.util.Analytics.sendEvent(context, category, label == null || label.isEmpty() ? action : action + " " + label);
    }
}
