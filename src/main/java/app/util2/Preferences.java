/*
 * Static getters for remotely configured flags and numbers, each reading a keyed value from the
 * remote hosting config with a local fallback. Most getters return their initial local value when
 * the context is null and otherwise pass a config default, which can differ from that value. Three
 * flags are forced to true for logged-in users without consulting the config. The download type
 * and play type strings are cached in static fields after the first non-empty read, and their
 * setters take effect only while the override guard is unlocked.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import app.hosting.RemoteHostingConfig;
import app.util.AppSettings;
import app.util.RemoteConfig;
import guard.OverrideGuard;

public class Preferences extends RemoteConfig {

    /**
     * Once this holds a non-empty value, later lookups return it without reading the config.
     */
    private static String nextDownloadType;
    private static String playType;

   
    public static void setNextDownloadType(String nextDownloadType) {
        // While the guard is locked the call is ignored and the cached value stays.
        if (!OverrideGuard.isLocked()) {
            Preferences.nextDownloadType = nextDownloadType;
        }
    }

    public static int getProTimes(Context context) {
        int proTimes = 0;
        if (context != null) {
            proTimes = RemoteHostingConfig.getInstance().getInt(context, "pro_times", proTimes);
        }
        return proTimes;
    }

    public static boolean isDrawerHidden(Context context) {
        boolean drawerHide = false;
        if (context != null) {
            // Logged-in users get true without any config read.
            if (AppSettings.getInstance(context).isLoggedIn()) {
                drawerHide = true;
            } else {
                drawerHide = RemoteHostingConfig.getInstance().getBoolean(context, "drawer_hide", drawerHide);
            }
        }
        return drawerHide;
    }

    public static boolean isAskBgAd(Context context) {
        boolean askBgAd = false;
        if (context != null) {
            // A null context gives false, but with a context a missing key gives the config
            // default of true.
            askBgAd = RemoteHostingConfig.getInstance().getBoolean(context, "ask_bg_ad", true);
        }
        return askBgAd;
    }

    public static int getStMain(Context context) {
        // A null context returns 50, but with a context a missing key yields the config default of
        // 0, not 50.
        int stMain = 50;
        if (context != null) {
            stMain = RemoteHostingConfig.getInstance().getInt(context, "st_main", 0);
        }
        return stMain;
    }

    public static String getNextDownloadType(Context context) {
        // The assignment inside the condition caches the config value, and if that is also empty
        // the result falls back to "3", so it is never empty; the context is not null-checked
        // here.
        if (TextUtils.isEmpty(nextDownloadType) && TextUtils.isEmpty(nextDownloadType = RemoteHostingConfig.getInstance().getConfigString(context, "next_d_t", "3"))) {
            nextDownloadType = "3";
        }
        return nextDownloadType;
    }

    public static String getPlayType(Context context) {
        if (TextUtils.isEmpty(playType) && TextUtils.isEmpty(playType = RemoteHostingConfig.getInstance().getConfigString(context, "play_type", "3"))) {
            playType = "3";
        }
        return playType;
    }

    public static void setPlayType(String playType) {
        if (!OverrideGuard.isLocked()) {
            Preferences.playType = playType;
        }
    }

    public static boolean isPlayerEnabled(Context context) {
        boolean playerEnabled = false;
        if (context != null) {
            playerEnabled = RemoteHostingConfig.getInstance().getBoolean(context, "player_e_d", true);
        }
        return playerEnabled;
    }

    public static boolean isDayNightMode(Context context) {
        boolean dayNightMode = true;
        if (context != null) {
            dayNightMode = RemoteHostingConfig.getInstance().getBoolean(context, "n_day_n", dayNightMode);
        }
        return dayNightMode;
    }

    public static int getStQuery(Context context) {
        int stQuery = 50;
        if (context != null) {
            stQuery = RemoteHostingConfig.getInstance().getInt(context, "st_query", 0);
        }
        return stQuery;
    }

    public static boolean isDownloadAdEnabled(Context context) {
        boolean dAe = false;
        if (context != null) {
            if (AppSettings.getInstance(context).isLoggedIn()) {
                dAe = true;
            } else {
                dAe = RemoteHostingConfig.getInstance().getBoolean(context, "d_a_e", dAe);
            }
        }
        return dAe;
    }

    public static boolean isSplashFullDisplay(Context context) {
        boolean splashFd = false;
        if (context != null) {
            if (AppSettings.getInstance(context).isLoggedIn()) {
                splashFd = true;
            } else {
                splashFd = RemoteHostingConfig.getInstance().getBoolean(context, "splash_fd", splashFd);
            }
        }
        return splashFd;
    }

    public static boolean isFakeRatingEnabled(Context context) {
        // A null context returns true, yet a context with no stored key returns false.
        boolean enFake = true;
        if (context != null) {
            enFake = RemoteHostingConfig.getInstance().getBoolean(context, "en_fake_r", false);
        }
        return enFake;
    }

    public static int getStRight(Context context) {
        int stRight = 50;
        if (context != null) {
            stRight = RemoteHostingConfig.getInstance().getInt(context, "st_right", 0);
        }
        return stRight;
    }

    public static int getStDownload(Context context) {
        int stDownload = 50;
        if (context != null) {
            stDownload = RemoteHostingConfig.getInstance().getInt(context, "st_download", 0);
        }
        return stDownload;
    }
}
