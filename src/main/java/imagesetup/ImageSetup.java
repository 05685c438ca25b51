package imagesetup;

import android.app.Activity;

/**
 * Set-up hook that app.lp.status.activity.StatusImagePreActivity runs in onCreate. Nothing
 * is known of what the hook does beyond the call, so it does nothing.
 */
public final class ImageSetup {
    private ImageSetup() {
    }

    public static void apply(Activity activity) {
    }
}
