package bootstrap;

import android.app.Activity;

/**
 * Set-up hook that app.lp.status.activity.StatusSaverActivity runs in onCreate. Nothing
 * is known of what the hook does beyond the call, so it does nothing.
 */
public final class ActivityBootstrap {
    private ActivityBootstrap() {
    }

    public static void apply(Activity activity) {
    }
}
