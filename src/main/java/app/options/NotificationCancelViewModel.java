package app.options;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.download2.DownloadNotifier;

/**
 * Clears the download notifications whose task is no longer running (finished or failed).
 */
public class NotificationCancelViewModel extends AndroidViewModel {

    public NotificationCancelViewModel(@NonNull Application application) {
        super(application);
    }

    public void cancelNotifications() {
        DownloadNotifier.getInstance().cancelStaleNotifications(getApplication());
    }
}
