package bootstrap;

import android.app.Activity;

/**
 * Set-up hook that app.lp.status.activity.StatusSaverActivity runs in onCreate. The first commit
 * holds only the call, nothing of what the hook does, so it does nothing.
 */
public final class ActivityBootstrap {
    private ActivityBootstrap() {
    }

    public static void apply(Activity activity) {
    }
}
