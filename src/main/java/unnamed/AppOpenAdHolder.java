package unnamed;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps the loaded app-open ad for the splash ad page (com.obrobex.admob AdmobSplashAdActivity).
 * Null until an ad is loaded.
 */
public final class AppOpenAdHolder {
    private static final AppOpenAdHolder instance = new AppOpenAdHolder();

    private AppOpenAd appOpenAd;

    private AppOpenAdHolder() {
    }

    public static AppOpenAdHolder getInstance() {
        return instance;
    }

    public AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }
}
