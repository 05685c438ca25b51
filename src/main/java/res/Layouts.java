/*
 * Aliases of layout resource ids for inflation. Field names do not always match R: overlay is
 * R.layout.player_overlay, and the saver fields map to layouts named saver_ with different
 * suffixes.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Layouts looked up through holders.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int item_player_list = R.layout.item_player_list;
    public static final int item_repeat_hint = R.layout.item_repeat_hint;
    public static final int overlay = R.layout.player_overlay;

    // status saver
    public static final int activityClose = R.layout.saver_close;
    public static final int activityStatusVideo = R.layout.saver_video;
    public static final int activityVideoPlayer = R.layout.saver_video_player;
    public static final int galleryItem = R.layout.saver_gallery_item;
}
