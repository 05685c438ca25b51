/*
 * Holds color resource ids as constants; the last four pair dark and light title and background
 * colors for the more-apps screen.
 */
package app.res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public final class Colors {
    public static final int first = R.color.primary;
    public static final int second = R.color.primary_dark;
    public static final int third = R.color.primary_text;
    public static final int fourth = R.color.transparent;
    public static final int titleTextDark = R.color.more_apps_title_dark;
    public static final int backgroundDark = R.color.more_apps_background_dark;
    public static final int titleTextLight = R.color.more_apps_title_light;
    public static final int backgroundLight = R.color.more_apps_background_light;
}
