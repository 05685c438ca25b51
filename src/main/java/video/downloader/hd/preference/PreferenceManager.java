package video.downloader.hd.preference;

import android.content.Context;

import themes.ThemeManager;

/**
 * The dark-mode preference as the themed screens (BaseThemeActivity) read it.
 */
public class PreferenceManager {

    private final Context context;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * Whether the screen shows dark: the stored theme mode (1 = dark) when {@code followTheme} is
     * true, its opposite when a screen overrides the theme (false).
     */
    public boolean resolveDarkMode(boolean followTheme) {
        boolean dark = ThemeManager.getInstance().getThemeMode(context) == 1;
        return followTheme == dark;
    }
}
