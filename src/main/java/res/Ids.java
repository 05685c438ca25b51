package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * View ids looked up through holders.
 */
public final class Ids {
    private Ids() {
    }

    public static final int icon = R.id.icon;
    public static final int text = R.id.text;

    // status saver grid cell
    public static final int thumbnail = R.id.saver_thumbnail;
    public static final int videoIcon = R.id.saver_video_icon;
    public static final int selectOverlay = R.id.saver_select_overlay;
    public static final int checkBox = R.id.saver_check_box;
}
