/*
 * Aliases of the player's dimension resource ids. The values are ids, not sizes: pixels come from
 * Resources, for example getDimensionPixelSize.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Dimensions of the player screen.
 */
public final class Dimens {
    private Dimens() {
    }

    public static final int control_margin = R.dimen.player_control_margin;
    public static final int seek_preview_margin = R.dimen.player_seek_preview_margin;
    public static final int seek_preview_margin_controls = R.dimen.player_seek_preview_margin_controls;
    public static final int seek_preview_width = R.dimen.player_seek_preview_width;
}
