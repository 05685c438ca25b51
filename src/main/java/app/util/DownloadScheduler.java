package app.util;

import android.content.Context;

import app.download2.RecordActions;

/**
 * Picks the downloads up again when the connection comes back.
 */
public class DownloadScheduler {

    private static final DownloadScheduler INSTANCE = new DownloadScheduler();

    public static DownloadScheduler getInstance() {
        return INSTANCE;
    }

    public void resume(Context context) {
        RecordActions.refreshRecords(context, null);
    }
}
