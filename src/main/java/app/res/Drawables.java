/*
 * Exposes drawable resource ids as constants: two splash images plus dark and light back icons for
 * the more-apps screen.
 */
package app.res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public final class Drawables {
    public static final int first = R.drawable.splash;
    public static final int second = R.drawable.splash_ball;
    public static final int backDark = R.drawable.more_apps_back_dark;
    public static final int backLight = R.drawable.more_apps_back_light;
}
