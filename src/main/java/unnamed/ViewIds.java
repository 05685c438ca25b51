package unnamed;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * View ids of the splash ad page (layout ad_admob_splash).
 */
public final class ViewIds {
    public static final int ad_admob_splash_icon = R.id.ad_admob_splash_icon;
    public static final int ad_admob_splash_name = R.id.ad_admob_splash_name;
    public static final int ad_admob_splash_frame = R.id.ad_admob_splash_frame;
}
