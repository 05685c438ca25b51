/*
 * Keeps one lazily created shared instance and reports whether it holds an app-open ad loader that
 * is ready to show.
 */
package app.ads3;

import app.loader.AdLoader;

public class AppOpenAdManager extends app.ads2.BaseAdManager {
    private static AppOpenAdManager instance;
    private AdLoader appOpenAd;

    /**
     * Locks on the class object, so concurrent first calls still create only one instance.
     */
    public static synchronized AppOpenAdManager getInstance() {
        AppOpenAdManager appOpenAdManager;
        synchronized (AppOpenAdManager.class) {
            if (instance == null) {
                instance = new AppOpenAdManager();
            }
            appOpenAdManager = instance;
        }
        return appOpenAdManager;
    }

    public boolean isAdAvailable() {
        // Gives false when no loader is held, so callers need no null check.
        return appOpenAd != null && appOpenAd.isReady();
    }
 
}
