package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.supprot.design.widgit.vo.Record;

import androidx.core.app.NotificationCompat;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.engine.DownloadTask;

/**
 * Base of the download notifications: the channel, the builder and the row title of a task.
 */
public abstract class NotificationHelper {

    private static final String CHANNEL_ID = "download";

    /** The name of the notification channel. */
    public abstract String getIconResId(Context context);

    /** The screen a tap on the notification opens. */
    public abstract Class getTargetActivity();

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder buildNotification(Context context, int id, String title) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getIconResId(context), NotificationManager.IMPORTANCE_LOW);
            getNotificationManager(context).createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, getTargetActivity());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_s)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true);
    }

    /** The file name of the task's record, or the task's own file name. */
    public String getTitle(DownloadTask task) {
        Object tag = task.getTag();
        if (tag instanceof Record) {
            return ((Record) tag).getRawText();
        }
        return task.getFileName();
    }
}
