package foldersetup;

import android.app.Activity;

/**
 * Set-up hook that app.lp.status.activity.UseThisFolderActivity runs in onCreate. Nothing
 * is known of what the hook does beyond the call, so it does nothing.
 */
public final class FolderSetup {
    private FolderSetup() {
    }

    public static void apply(Activity activity) {
    }
}
