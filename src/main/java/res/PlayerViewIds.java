/*
 * Aliases of the view ids that PlayerPage and its layouts look up with findViewById. Unlike the
 * drawable, colour and string aliases, these ids carry no player_ prefix in R, and the last two
 * fields are string ids rather than view ids. A field renamed or removed in R breaks the build
 * here, which keeps the aliases and the layouts in step.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * View ids of the player screen (PlayerPage and its layouts).
 */
public final class PlayerViewIds {
    private PlayerViewIds() {
    }

    /**
     * R.id values are shared by name across every layout in the app, so any other layout that
     * declares an id such as arrow or title gets this same value; a lookup only finds the view
     * inside the hierarchy it is called on.
     */
    public static final int arrow = R.id.arrow;
    public static final int arrow_side = R.id.arrow_side;
    public static final int brightness_box = R.id.brightness_box;
    public static final int brightness_panel = R.id.brightness_panel;
    public static final int brightness_progress = R.id.brightness_progress;
    public static final int brightness_text = R.id.brightness_text;
    public static final int center_play = R.id.center_play;
    public static final int center_text = R.id.center_text;
    public static final int controls_backdrop = R.id.controls_backdrop;
    public static final int controls_panel = R.id.controls_panel;
    public static final int current_time = R.id.current_time;
    public static final int current_title = R.id.current_title;
    /**
     * There are three durations: this one, item_duration for a playlist row, and
     * SaverViewIds.duration, which is a separate R id. Importing the wrong class still compiles.
     */
    public static final int duration = R.id.duration;
    public static final int error_button = R.id.error_button;
    public static final int error_panel = R.id.error_panel;
    public static final int error_stub = R.id.error_stub;
    public static final int error_text = R.id.error_text;
    public static final int error_title = R.id.error_title;
    public static final int error_view = R.id.error_view;
    public static final int exit = R.id.exit;
    public static final int fast_backward = R.id.fast_backward;
    public static final int fast_forward = R.id.fast_forward;
    public static final int item_duration = R.id.item_duration;
    public static final int item_thumb = R.id.item_thumb;
    public static final int item_title = R.id.item_title;
    public static final int loading = R.id.loading;
    public static final int lock = R.id.lock;
    public static final int more = R.id.more;
    public static final int mute = R.id.mute;
    public static final int next = R.id.next;
    public static final int orientation = R.id.orientation;
    public static final int orientation_label = R.id.orientation_label;
    public static final int overlay_hint = R.id.overlay_hint;
    public static final int play_pause = R.id.play_pause;
    public static final int playlist = R.id.playlist;
    public static final int playlist_close = R.id.playlist_close;
    public static final int playlist_count = R.id.playlist_count;
    public static final int playlist_list = R.id.playlist_list;
    public static final int playlist_panel = R.id.playlist_panel;
    public static final int playlist_title = R.id.playlist_title;
    public static final int previous = R.id.previous;
    public static final int repeat = R.id.repeat;
    public static final int repeat_label = R.id.repeat_label;
    public static final int retry = R.id.retry;
    public static final int root = R.id.root;
    public static final int seek_bar = R.id.seek_bar;
    public static final int seek_hint = R.id.seek_hint;
    public static final int seek_hint_delta = R.id.seek_hint_delta;
    public static final int seek_hint_time = R.id.seek_hint_time;
    public static final int seek_preview = R.id.seek_preview;
    public static final int seek_preview_text = R.id.seek_preview_text;
    public static final int seek_thumbnail = R.id.seek_thumbnail;
    public static final int speed = R.id.speed;
    /**
     * Each speed (0.5, 1, 1.25, 1.5, 2 and 4) has two ids, one for the landscape list and one for
     * the portrait list, so marking a speed through one id, for example speed_2_portrait, changes
     * only that orientation's view.
     */
    public static final int speed_0_5_landscape = R.id.speed_0_5_landscape;
    public static final int speed_0_5_portrait = R.id.speed_0_5_portrait;
    public static final int speed_1_25_landscape = R.id.speed_1_25_landscape;
    public static final int speed_1_25_portrait = R.id.speed_1_25_portrait;
    public static final int speed_1_5_landscape = R.id.speed_1_5_landscape;
    public static final int speed_1_5_portrait = R.id.speed_1_5_portrait;
    public static final int speed_1_landscape = R.id.speed_1_landscape;
    public static final int speed_1_portrait = R.id.speed_1_portrait;
    public static final int speed_2_landscape = R.id.speed_2_landscape;
    public static final int speed_2_portrait = R.id.speed_2_portrait;
    public static final int speed_4_landscape = R.id.speed_4_landscape;
    public static final int speed_4_portrait = R.id.speed_4_portrait;
    /**
     * The two list containers follow the same landscape and portrait split as the speed ids, while
     * speed_panel is a single id.
     */
    public static final int speed_list_landscape = R.id.speed_list_landscape;
    public static final int speed_list_portrait = R.id.speed_list_portrait;
    public static final int speed_panel = R.id.speed_panel;
    public static final int title = R.id.title;
    public static final int toast = R.id.toast;
    public static final int top_bar = R.id.top_bar;
    public static final int touch_area = R.id.touch_area;
    public static final int unlock = R.id.unlock;
    public static final int video_view = R.id.video_view;
    public static final int volume_box = R.id.volume_box;
    public static final int volume_hint = R.id.volume_hint;
    public static final int volume_icon = R.id.volume_icon;
    public static final int volume_panel = R.id.volume_panel;
    public static final int volume_progress = R.id.volume_progress;
    public static final int volume_title = R.id.volume_title;
    public static final int volume_value = R.id.volume_value;

    // strings of the status video screens (app.video)
    public static final int saveSuccess = R.string.saver_saved;
    /**
     * This entry and saveSuccess above are R.string ids, not view ids: they belong in getString or
     * setText(int), and findViewById with them finds no view.
     */
    public static final int playError = R.string.saver_play_error;
}
