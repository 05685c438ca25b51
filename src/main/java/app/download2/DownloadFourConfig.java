/*
 * A lazily created singleton AppLauncher that always returns the same fixed query string, whatever
 * the context. Because getInstance is synchronized, concurrent first calls still share one
 * instance.
 */
package app.download2;

import android.content.Context;

import app.util.AppLauncher;

public class DownloadFourConfig extends AppLauncher {

    private static DownloadFourConfig instance;

    private DownloadFourConfig() {
    }

    public synchronized static DownloadFourConfig getInstance() {
        if (instance == null) {
            instance = new DownloadFourConfig();
        }
        return instance;
    }

    @Override
    public String getQueryParam(Context context) {
        return "DownloadFour";
    }
}
