package config;

import android.content.Context;

import user.UserState;

/**
 * The ads' run mode: test mode is on for every run except the first, the same rule the splash
 * hands the ad launcher (SplashActivity, AdLauncher.Config.testMode).
 */
public class AppConfig {
    public static boolean isTestMode(Context context) {
        return !UserState.isFirstRun(context);
    }
}
