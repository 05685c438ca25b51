/*
 * Each field is the R.id named saver_ plus a shortened form of its name, so toolbar is
 * saver_video_toolbar and videoView is saver_video_view. close here is a view id, unlike
 * PlayerStrings.close.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * View ids of the status video screens and the folder screen (app.video).
 */
public final class SaverViewIds {
    private SaverViewIds() {
    }

    public static final int close = R.id.saver_close;
    public static final int toolbar = R.id.saver_video_toolbar;
    public static final int videoView = R.id.saver_video_view;
    public static final int videoArea = R.id.saver_video_area;
    public static final int save = R.id.saver_save;
    public static final int share = R.id.saver_share;
    public static final int play = R.id.saver_play;
    public static final int currentTime = R.id.saver_current_time;
    /**
     * This is R.id.saver_duration, a different value from PlayerViewIds.duration.
     */
    public static final int duration = R.id.saver_duration;
    public static final int seekBar = R.id.saver_seek_bar;
    public static final int surfaceView = R.id.saver_surface_view;
}
