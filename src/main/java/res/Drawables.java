/*
 * Aliases of drawable resource ids for the player screen and, in the last two fields, the status
 * saver grid cell. Every value is an R.drawable id to be loaded by a call such as setImageResource
 * or getDrawable, never a drawable itself. A resource renamed in R must be renamed here too, or
 * the build breaks.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Drawables of the player screen.
 */
public final class Drawables {
    private Drawables() {
    }

    public static final int bg_item = R.drawable.player_bg_item;
    public static final int bg_item_playing = R.drawable.player_bg_item_playing;
    public static final int bg_speed_changed = R.drawable.player_bg_speed_changed;
    public static final int bg_speed_normal = R.drawable.player_bg_speed_normal;
    public static final int bg_speed_selected = R.drawable.player_bg_speed_selected;
    public static final int bg_speed_unselected = R.drawable.player_bg_speed_unselected;
    public static final int ic_hint_arrow = R.drawable.player_ic_hint_arrow;
    public static final int ic_hint_arrow_side = R.drawable.player_ic_hint_arrow_side;
    public static final int ic_mute_off = R.drawable.player_ic_mute_off;
    public static final int ic_mute_on = R.drawable.player_ic_mute_on;
    public static final int ic_order = R.drawable.player_ic_order;
    /**
     * The plain and _center variants of pause and play are separate drawables, so changing one
     * leaves the other as it was.
     */
    public static final int ic_pause = R.drawable.player_ic_pause;
    public static final int ic_pause_center = R.drawable.player_ic_pause_center;
    public static final int ic_play = R.drawable.player_ic_play;
    public static final int ic_play_center = R.drawable.player_ic_play_center;
    public static final int ic_repeat_loop = R.drawable.player_ic_repeat_loop;
    public static final int ic_repeat_one = R.drawable.player_ic_repeat_one;
    public static final int ic_shuffle = R.drawable.player_ic_shuffle;
    public static final int ic_volume = R.drawable.player_ic_volume;
    public static final int ic_volume_off = R.drawable.player_ic_volume_off;

    // status saver grid cell
    public static final int overlaySelected = R.drawable.saver_overlay_selected;
    /**
     * Like the field above it, this maps to a saver_ drawable, not a player_ one like the rest of
     * the class.
     */
    public static final int overlayUnselected = R.drawable.saver_overlay_unselected;
}
