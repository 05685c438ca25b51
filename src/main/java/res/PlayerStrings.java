/*
 * Aliases of the player screen's string resource ids, each the R.string id named player_ plus the
 * field name. The values are ids, so the text comes from getString or setText(int), never from the
 * int itself.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Strings of the player screen.
 */
public final class PlayerStrings {
    private PlayerStrings() {
    }

    /**
     * This shares its name with SaverViewIds.close, which is a view id; a string lookup with that
     * one finds no string.
     */
    public static final int close = R.string.player_close;
    public static final int download = R.string.player_download;
    public static final int error_title = R.string.player_error_title;
    public static final int get_player = R.string.player_get_player;
    public static final int mode_loop = R.string.player_mode_loop;
    public static final int mode_order = R.string.player_mode_order;
    public static final int mode_repeat = R.string.player_mode_repeat;
    public static final int mode_shuffle = R.string.player_mode_shuffle;
    public static final int muted = R.string.player_muted;
    public static final int no_next = R.string.player_no_next;
    public static final int no_previous = R.string.player_no_previous;
    public static final int open_in_player = R.string.player_open_in_player;
    public static final int open_with = R.string.player_open_with;
    public static final int play_error = R.string.player_play_error;
    public static final int press_back_again = R.string.player_press_back_again;
    public static final int resume_hint = R.string.player_resume_hint;
    public static final int screen_locked = R.string.player_screen_locked;
    public static final int start_over = R.string.player_start_over;
    public static final int unmuted = R.string.player_unmuted;
    /**
     * volume and volume_off here are strings, while Drawables.ic_volume and ic_volume_off are
     * icons; the same base names point at different resource types.
     */
    public static final int volume = R.string.player_volume;
    public static final int volume_off = R.string.player_volume_off;
}
