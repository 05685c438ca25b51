package unnamed;

import android.util.Log;

/**
 * Notes the impressions of the full-screen ad page; the tracking service is not part of this
 * build, so they go to logcat.
 */
public final class AdTracker {
    private AdTracker() {
    }

    public static void trackImpression() {
        Log.d("ad_log", "ad page impression");
    }
}
