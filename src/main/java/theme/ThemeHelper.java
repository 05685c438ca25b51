package theme;

import android.app.Activity;

import hd.video.downloader.app.hdvideodownloaderapp.R;
import themes.ThemeManager;

/**
 * Applies the app's stored theme mode to a screen that sets its own look (QuitConfirmAdActivity):
 * mode 1 is the dark theme, anything else the light one.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void apply(Activity activity) {
        if (ThemeManager.getInstance().getThemeMode(activity) == 1) {
            activity.setTheme(R.style.Theme_DarkTheme);
        } else {
            activity.setTheme(R.style.AppTheme);
        }
    }
}
