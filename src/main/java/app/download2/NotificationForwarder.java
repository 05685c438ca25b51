package app.download2;

import android.content.Context;

import app.download.AppContextProvider;
import app.task.DownloadTask;
import app.util.DownloadEventHandler;

/**
 * Forwards task events to DownloadNotifier with the application context, since these callbacks
 * receive no Context.
 */
public class NotificationForwarder extends DownloadEventHandler {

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

    /**
     * Dismissal goes through updateDownload, which may cancel the notification instead of
     * redrawing it.
     */
    @Override
    public void onTaskDismissed(DownloadTask task) {
        DownloadNotifier.getInstance().updateDownload(AppContextProvider.getAppContext(), task);
    }

    @Override
    public void onTaskRecorded(DownloadTask task) {
        DownloadNotifier.getInstance().refreshDownload(AppContextProvider.getAppContext(), task);
    }
}
