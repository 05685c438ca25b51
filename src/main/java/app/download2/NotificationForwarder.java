/*
 * Singleton download callback that forwards engine events to DownloadNotifier using the
 * application context. A dismissed task goes through updateDownload's active-slot rules, a
 * recorded task is redrawn without those checks, and completion UI is ignored.
 */
package app.download2;

import android.content.Context;

import app.download.DownloadTaskHelper;
import app.engine.DownloadTask;
import app.util.DownloadHelper;

public class NotificationForwarder extends DownloadHelper {

    private static NotificationForwarder instance;

    public static NotificationForwarder getInstance() {
        if (instance == null) {
            instance = new NotificationForwarder();
        }
        return instance;
    }


    @Override
    public void onTaskCompleteUi(final Context context, DownloadTask task) {

    }

    @Override
    public void onTaskDismissed(DownloadTask task) {
        DownloadNotifier.getInstance().updateDownload(DownloadTaskHelper.getAppContext(), task);
    }

    @Override
    public void onTaskRecorded(DownloadTask task) {
        DownloadNotifier.getInstance().refreshDownload(DownloadTaskHelper.getAppContext(), task);
    }
}
