package helpbootstrap;

import android.app.Activity;

/**
 * Set-up hook that app.lp.status.activity.StatusSaverHelpActivity runs in onCreate. Nothing
 * is known of what the hook does beyond the call, so it does nothing.
 */
public final class HelpBootstrap {
    private HelpBootstrap() {
    }

    public static void apply(Activity activity) {
    }
}
