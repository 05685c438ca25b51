package unnamed;

import android.content.Context;

/**
 * Settings of the full-screen ad page.
 */
public final class AdSettings {
    private AdSettings() {
    }

    /**
     * The order policy of the page's requests (RequestList.getOrder()); like the placements of
     * ads.AdPlacements, the placement key.
     */
    public static String getPolicy(Context context) {
        return "page_native";
    }
}
