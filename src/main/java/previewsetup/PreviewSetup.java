package previewsetup;

import android.app.Activity;

/**
 * Set-up hook that app.lp.status.activity.StatusVideoPreActivity runs in onCreate. Nothing
 * is known of what the hook does beyond the call, so it does nothing.
 */
public final class PreviewSetup {
    private PreviewSetup() {
    }

    public static void apply(Activity activity) {
    }
}
