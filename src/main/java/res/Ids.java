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
}
