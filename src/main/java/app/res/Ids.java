/*
 * Exposes view id constants: the first five cover the navigation views and the swipe-refresh
 * layout, the rest the back, content, progress, title and header views of the more-apps screen.
 */
package app.res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public final class Ids {
    public static final int first = R.id.navigation;
    public static final int second = R.id.navigation_last;
    public static final int third = R.id.navigation_popular;
    public static final int fourth = R.id.navigation_video;
    public static final int fifth = R.id.swipe_refresh_layout;
    public static final int back = R.id.more_apps_back;
    public static final int content = R.id.more_apps_content;
    public static final int progressBar = R.id.more_apps_progress;
    public static final int title = R.id.more_apps_title;
    public static final int header = R.id.more_apps_header;
}
