/*
 * Stand-in for the ad SDK launcher the splash starts when it moves on (its config URL, publisher
 * id and test mode). The SDK is not in the source and no registry serves it. Only the members
 * called: launch keeps the last config it was given and loads nothing.
 */
package launcher;

import android.app.Activity;

public final class AdLauncher {

    private static Config lastConfig;

    private AdLauncher() {
    }

    public static class Config {
        public String url;
        public String publisherId;
        public boolean testMode;
    }

    public static void launch(Activity activity, Config config) {
        lastConfig = config;
    }
}
