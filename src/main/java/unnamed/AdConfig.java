package unnamed;

import android.content.Context;

/**
 * Limits of the full-screen ad page.
 */
public final class AdConfig {
    /** Impressions after which the ad page closes itself. */
    private static final int MAX_CLOSE_COUNT = 3;

    private AdConfig() {
    }

    public static int getMaxCloseCount(Context context) {
        return MAX_CLOSE_COUNT;
    }
}
