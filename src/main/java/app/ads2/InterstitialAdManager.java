/*
 * Singleton interstitial controller. Its load gate passes once more than the remote interval, or
 * 5,000 ms for a logged-in user, has elapsed since the last recorded show.
 */
package app.ads2;

import android.content.Context;

import app.util.AppSettings;
import app.util.RemoteConfig;

public class InterstitialAdManager extends InterstitialAdController {

    private static InterstitialAdManager instance;

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    @Override
    public boolean isIntervalElapsed(Context ctx) {
        int t = RemoteConfig.getTimeoutJ(ctx);
        if (AppSettings.getInstance(ctx).isLoggedIn()) {
            t = 5000;
        }
        // E.g. a logged-in user with the last show at 10,000 ms and now at 16,000 ms gives 6,000 >
        // 5,000, so loading may start.
        return System.currentTimeMillis() - AppSettings.getInstance(ctx).getUpdateTime() > (long) t;
    }
}
