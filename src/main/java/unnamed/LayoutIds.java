package unnamed;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Layout id of the splash ad page.
 */
public final class LayoutIds {
    public static final int ad_admob_splash = R.layout.ad_admob_splash;
}
