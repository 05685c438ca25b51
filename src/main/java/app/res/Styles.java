/*
 * Exposes two style resource ids as constants for the app themes.
 */
package app.res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public final class Styles {
    public static final int first = R.style.AppFirstTheme;
    public static final int second = R.style.baseTitleToolbarTheme;
}
