package videosetup;

import android.app.Activity;

/**
 * Set-up hook that app.lp.status.activity.StatusVideoNewActivity runs in onCreate. Nothing
 * is known of what the hook does beyond the call, so it does nothing.
 */
public final class VideoSetup {
    private VideoSetup() {
    }

    public static void apply(Activity activity) {
    }
}
