/*
 * Aliases of the player screen's colour resource ids; the values are ids, so a colour is read
 * through Resources or ContextCompat.getColor.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Colours of the player screen.
 */
public final class Colors {
    private Colors() {
    }

    public static final int item_normal = R.color.player_item_normal;
    public static final int item_playing = R.color.player_item_playing;
    public static final int speed_selected = R.color.player_speed_selected;
}
