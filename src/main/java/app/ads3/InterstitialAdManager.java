/*
 * Gives one lazily created shared interstitial manager, so all callers share its loaded ad and
 * timing fields.
 */
package app.ads3;

public class InterstitialAdManager extends BaseAdManager {
    private static InterstitialAdManager instance;

    public static synchronized InterstitialAdManager getInstance() {
        InterstitialAdManager interstitialAdManager;
        synchronized (InterstitialAdManager.class) {
            if (instance == null) {
                instance = new InterstitialAdManager();
            }
            interstitialAdManager = instance;
        }
        return interstitialAdManager;
    }

}
