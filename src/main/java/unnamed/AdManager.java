package unnamed;

import android.content.Context;

/**
 * Whether the full-screen ad page's ads are blocked: clear while the page sets its ad up, set
 * once it is gone.
 */
public final class AdManager {
    private static boolean blocked;

    private AdManager() {
    }

    public static void setBlocked(Context context, boolean value) {
        blocked = value;
    }
}
