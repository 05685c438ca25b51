/*
 * Maps the policy and more-apps activity layouts to constants.
 */
package app.res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public final class Layouts {
    public static final int first = R.layout.activity_policy;
    public static final int moreApps = R.layout.activity_more_apps;
}
