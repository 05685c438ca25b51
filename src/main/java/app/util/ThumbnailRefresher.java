/*
 * Pauses every download in DownloadEngine when the AppSettings flag is off and Wi-Fi is not
 * connected.
 */
package app.util;

import android.content.Context;

import app.engine.DownloadEngine;

public class ThumbnailRefresher {

    public static void refreshIfNeeded(Context context) {
        if (!AppSettings.getInstance(context).isEnabled() && !NetworkUtils.isWifiConnected(context)) {
            DownloadEngine.getInstance().pauseAll();
        }
    }

}
