/*
 * Builds and posts one custom notification per download task, each with a small and a big
 * RemoteViews layout. While a task runs it uses a progress layout with speed, size and three
 * progress bars; once the status is -3 it switches to a finish layout with a file-type icon, a
 * play label and, for some records, a thumbnail. Builders are cached by task id, so each update
 * changes the same notification, and cancelNotification or cancelStaleNotifications drop them from
 * the cache. When RemoteConfig.isFlagY holds, the static activeId lets a single task's
 * notification be handed to DownloadEngine.updateNotification. While that slot is held,
 * updateDownload cancels other tasks' notifications, and resetActiveId frees the slot and calls
 * DownloadEngine.setSilenced(true). Callers enter through updateDownload or refreshDownload, and
 * both reach the private showDownloadProgress.
 */
package app.download2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.service.notification.StatusBarNotification;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.HashMap;
import java.util.Random;

import app.download.TaskExecutor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.NotificationTarget;
import app.report.ErrorReporter;
import app.engine.DownloadEngine;
import app.engine.DownloadTask;
import app.util.Analytics;
import app.util.DebugLogger;
import app.util.NotificationHelper;
import app.util.RemoteConfig;
import app.util.SpeedTracker;
import app.util2.Preferences;

import video.downloader.hd.videodownloaderhd.activity.ClickNotificationActivity;
import video.downloader.hd.videodownloaderhd.activity.ClickNotificationFinishActivity;
import video.downloader.hd.videodownloaderhd.activity.DownloadActivity;

public class DownloadNotifier extends NotificationHelper {

    /**
     * Holds one builder per task id, created on first use by initNotificationMap. Reusing a
     * builder keeps later updates on the same notification; removing the entry makes the next
     * update start from a fresh builder.
     */
    private HashMap<Integer, NotificationCompat.Builder> notifications;

    private Random random = new Random();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DownloadNotifier instance;

    private DownloadNotifier() {
    }

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    private void initNotificationMap() {
        if (notifications == null) {
            notifications = new HashMap<>(3);
        }
    }

    /**
     * Task id that holds the single slot routed through DownloadEngine.updateNotification. 0 means
     * no task holds it, which is why tasks with id 0 are rejected everywhere in this class.
     */
    private static int activeId;

    /**
     * Chooses the layout, texts and progress from the task status, then posts the result. Any
     * failure while building or posting is reported and the task's notification is cancelled.
     */
    private void showDownloadProgress(final Context context, final DownloadTask task) {

        // A task id of 0 is skipped, because 0 is both the empty value of activeId and an id this
        // class never posts.
        if (task == null || context == null || task.getId() == 0) return;

        initNotificationMap();
        // The first update for a task creates its builder through the inherited buildNotification;
        // every later update for that id changes the cached builder.
        NotificationCompat.Builder downloadNotification = notifications.get(task.getId());
        if (downloadNotification == null) {
            downloadNotification = buildNotification(context, task.getId(), getTitle(task));
            notifications.put(task.getId(), downloadNotification);
        }
        String speed = "";
        String size = "";
        // Each status picks the speed and size texts for the progress layout. Statuses not listed
        // leave both texts empty.
        switch (task.getStatus()) {
            case -4:
            case -1:
                speed = context.getString(2131820780);
                size = "";
                break;
            case -3:
                // finished
                downloadNotification.setContentTitle(context.getString(2131820813));
                downloadNotification.setAutoCancel(true);
                Intent intent = new Intent(context, ClickNotificationFinishActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                downloadNotification.setContentIntent(pendingIntent);
                // A finished task gives up the active slot, so another task can take it on its
                // next update.
                resetActiveId(context, task.getId());
                size = "";
                break;
            case -2:
            case 0:
                // For these statuses the size text shows downloaded and total bytes, but no live
                // speed.
                speed = context.getString(2131820971);
                long download = task.getDownloadedBytes();
                long total = task.getTotalBytes();
                size = Formatter.formatFileSize(context, download) + "/" + Formatter.formatFileSize(context, total);
                break;
            case 1:
            case 10:
            case 11:
                speed = context.getString(2131821299);
                size = "";
                break;
            case 2:
            case 6:
                speed = context.getString(2131820733);
                size = "";
                break;
            case 3:
            case 4:
                // Uses the tracker's measured speed when it is nonzero. Otherwise it falls back to
                // the task's own value scaled by 1024 into bytes for formatFileSize; for example,
                // a task value of 50 becomes 51200.
                long speedKb = SpeedTracker.getSpeed(task.getFilePath(), task.getDownloadedBytes());
                if (speedKb == 0) {
                    speedKb = task.getSpeedKb() * 1024;
                }
                if (random == null) {
                    random = new Random();
                }
                speed = Formatter.formatFileSize(context, speedKb) + "/S";
                download = task.getDownloadedBytes();
                total = task.getTotalBytes();
                // When the total is smaller than the downloaded count (for example, an unknown
                // total of -1), it shows one MiB more than what is downloaded. So 3145728
                // downloaded bytes display against a total of 4194304.
                if (total < download) {
                    total = download + 1024 * 1024;
                }
                size = Formatter.formatFileSize(context, download) + "/" + Formatter.formatFileSize(context, total);
                break;
            case 5:
                speed = context.getString(2131821035);
                size = "";
                break;
            default:
                size = "";
                break;
        }
        RemoteViews small, big;
        // The finished branch below calls methods on this record, so a task reaching status -3
        // must carry a Record as its tag.
        final Record record = (Record) task.getTag();
        if (task.getStatus() == -3) {

            small = new RemoteViews(context.getPackageName(), R.layout.notification_finish);
            big = new RemoteViews(context.getPackageName(), R.layout.notification_finish_big);
            // icon by the file type of the record
            switch (record.getProgress()) {
                case 2:
                    small.setImageViewResource(R.id.image_type, R.drawable.ic_finish_video);
                    big.setImageViewResource(R.id.image_type, R.drawable.ic_finish_video);
                    break;
                case 3:
                    small.setImageViewResource(R.id.image_type, R.drawable.ic_finish_image);
                    big.setImageViewResource(R.id.image_type, R.drawable.ic_finish_image);
                    break;
                case 4:
                    small.setImageViewResource(R.id.image_type, R.drawable.ic_finish_audio);
                    big.setImageViewResource(R.id.image_type, R.drawable.ic_finish_audio);
                    break;
                case 5:
                    small.setImageViewResource(R.id.image_type, R.drawable.ic_finish_apk);
                    big.setImageViewResource(R.id.image_type, R.drawable.ic_finish_apk);
                    break;
                case 6:
                    small.setImageViewResource(R.id.image_type, R.drawable.ic_finish_zip);
                    big.setImageViewResource(R.id.image_type, R.drawable.ic_finish_zip);
                    break;
                case 7:
                    small.setImageViewResource(R.id.image_type, R.drawable.ic_finish_document);
                    big.setImageViewResource(R.id.image_type, R.drawable.ic_finish_document);
                    break;
                default:
                    small.setImageViewResource(R.id.image_type, R.drawable.ic_finish_unknown);
                    big.setImageViewResource(R.id.image_type, R.drawable.ic_finish_unknown);
                    break;
            }
            // Records with progress value 2 get one label on tv_play_now; every other value gets a
            // second label.
            if (record.getProgress() == 2) {
                small.setTextViewText(R.id.tv_play_now, context.getString(2131820982));
                big.setTextViewText(R.id.tv_play_now, context.getString(2131820982));
            } else {
                small.setTextViewText(R.id.tv_play_now, context.getString(2131820589));
                big.setTextViewText(R.id.tv_play_now, context.getString(2131820589));
            }
            String finishTitle = getTitle(task);
            String type = Preferences.getPlayType(context);
            // Only records with progress value 2 can have their title replaced. Play types "2",
            // "3" and "4" each swap in a prefixed string resource, and any other type keeps the
            // task title.
            if (record.getProgress() != 2) {

            } else if (TextUtils.equals(type, "2")) {
                finishTitle = "\uD83C\uDF1F" + context.getString(2131820935);
            } else if (TextUtils.equals(type, "3")) {
                finishTitle = "\uD83C\uDF89" + context.getString(2131820937, "18876558");
            } else if (TextUtils.equals(type, "4")) {
                finishTitle = "\uD83D\uDD25" + context.getString(2131820936);
            }

            small.setTextViewText(R.id.notification_finish_title, finishTitle);
            big.setTextViewText(R.id.notification_finish_title, finishTitle);

            // In night mode the title text is set to white on both layouts.
            if ((context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                small.setTextColor(R.id.notification_finish_title, context.getColor(R.color.white));
                big.setTextColor(R.id.notification_finish_title, context.getColor(R.color.white));
            }

            // When the condition holds, the finished notification gets high priority and the
            // "downloaded" group, and its tv_play_now label opens DownloadActivity at position 1
            // with the record attached.
            if (!androidx.core.app.u620_2.ؠ && RemoteConfig.isFlagAD(context)) {
                downloadNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
                downloadNotification.setGroup("downloaded");
                Intent intent = new Intent(context, DownloadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("position", 1);
                intent.putExtra("record", record);
                // The task id is the request code, so each finished notification keeps its own
                // PendingIntent with its own record extra.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                small.setOnClickPendingIntent(R.id.tv_play_now, pendingIntent);
                big.setOnClickPendingIntent(R.id.tv_play_now, pendingIntent);
            }
            // The event is sent every time a finished notification is built, so repeated refreshes
            // of one finished task send it again.
            Analytics.sendEventDirect(context, "notify_play_show", "notify_pop_show");
        } else {
            small = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
            big = new RemoteViews(context.getPackageName(), R.layout.notification_progress_big);
            small.setTextViewText(R.id.tv_name, getTitle(task));
            small.setTextViewText(R.id.tv_speed, speed);
            small.setTextViewText(R.id.tv_size, size);
            big.setTextViewText(R.id.tv_name, getTitle(task));
            big.setTextViewText(R.id.tv_speed, speed);
            big.setTextViewText(R.id.tv_size, size);
            if ((context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                small.setTextColor(R.id.tv_name, context.getColor(R.color.white));
                small.setTextColor(R.id.tv_speed, context.getColor(R.color.white));
                small.setTextColor(R.id.tv_size, context.getColor(R.color.white));
                big.setTextColor(R.id.tv_name, context.getColor(R.color.white));
                big.setTextColor(R.id.tv_speed, context.getColor(R.color.white));
                big.setTextColor(R.id.tv_size, context.getColor(R.color.white));
            }

            // A total of zero or less gives 0, which avoids dividing by zero. For example, 512 of
            // 2048 bytes gives 25.
            int progress;
            if (task.getTotalBytes() <= 0) {
                progress = 0;
            } else {
                progress = (int) (task.getDownloadedBytes() * 100.0 / task.getTotalBytes());
            }

            // All three progress bars, in both layouts, get the same value on a 0 to 100 scale.
            small.setProgressBar(R.id.speed_progress_bar1, 100, progress, false);
            small.setProgressBar(R.id.speed_progress_bar2, 100, progress, false);
            small.setProgressBar(R.id.speed_progress_bar3, 100, progress, false);

            big.setProgressBar(R.id.speed_progress_bar1, 100, progress, false);
            big.setProgressBar(R.id.speed_progress_bar2, 100, progress, false);
            big.setProgressBar(R.id.speed_progress_bar3, 100, progress, false);
        }

        // The custom views must be attached before build, because the Notification built below
        // copies the builder's state at that moment.
        downloadNotification.setSmallIcon(R.drawable.notification_s);
        downloadNotification.setCustomContentView(small);
        downloadNotification.setCustomBigContentView(big);
        try {
            final Notification notification = downloadNotification.build();

            // Only finished records with progress value 2 or 3 get a thumbnail. Glide loads the
            // record's file as a center-cropped bitmap into image_type of each layout, and
            // NotificationTarget re-posts the notification under the task id when the bitmap
            // arrives, replacing the type icon set above.
            if (task.getStatus() == -3 && (record.getProgress() == 2 || record.getProgress() == 3)) {
                NotificationTarget notificationTarget1 = new NotificationTarget(context, R.id.image_type, small, notification, task.getId());
                NotificationTarget notificationTarget2 = new NotificationTarget(context, R.id.image_type, big, notification, task.getId());

                Glide.with(context)
                        .asBitmap()
                        .load(record.getFile(context))
                        .transform(new CenterCrop())
                        .into(notificationTarget1);

                Glide.with(context)
                        .asBitmap()
                        .load(record.getFile(context))
                        .transform(new CenterCrop())
                        .into(notificationTarget2);
            }

            // The first running task to arrive while the slot is free claims activeId, and its
            // notification goes to DownloadEngine.updateNotification. Every other case posts
            // through NotificationManager on a TaskExecutor thread.
            if (RemoteConfig.isFlagY(context) && activeId == 0 && task.getStatus() != -3) {
                activeId = task.getId();
                if (activeId == 0) {
                    getNotificationManager(context).notify(task.getId(), notification);
                } else {
                    DownloadEngine.getInstance().updateNotification(activeId, notification);
                }
            } else {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        getNotificationManager(context).notify(task.getId(), notification);
                    }
                });
            }

        } catch (Exception e) {
            // Reports the error and cancels the task's notification, which also clears its cached
            // builder and any active slot it held.
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            cancelNotification(context, task.getId());
        }
    }

    /**
     * Clears the slot only when flag Y is on and the id is the task that holds it; any other id
     * leaves activeId untouched.
     */
    private void resetActiveId(Context context, int id) {
        if (RemoteConfig.isFlagY(context) && id == activeId) {
            activeId = 0;
            DownloadEngine.getInstance().setSilenced(true);
        }
    }

    @Override
    public String getIconResId(Context context) {
        return context.getString(2131820776);
    }

    @Override
    public Class getTargetActivity() {
        return ClickNotificationActivity.class;
    }

    /**
     * Returns without acting if no builder has ever been cached, if the id is 0 or if the context
     * is null. Otherwise it drops the builder, frees the slot if this task held it, and removes
     * the posted notification.
     */
    public void cancelNotification(final Context context, int taskId) {
        if (notifications == null || taskId == 0 || context == null) return;
        notifications.remove(taskId);
        resetActiveId(context, taskId);
        getNotificationManager(context).cancel(taskId);
    }

    /**
     * Cancels each posted notification whose id DownloadEngine.countActive reports as 0, and
     * removes its cached builder. If a cancelled notification carried FLAG_FOREGROUND_SERVICE, the
     * slot is also freed and the engine silenced. Exceptions are reported, not thrown.
     */
    public void cancelStaleNotifications(final Context context) {
        try {
            StatusBarNotification[] status = getNotificationManager(context).getActiveNotifications();
            if (status != null && status.length > 0) {
                for (int i = 0; i < status.length; i++) {
                    int id = status[i].getId();
                    if (DownloadEngine.getInstance().countActive(id) == 0) {
                        if (notifications != null) {
                            notifications.remove(status[i].getId());
                        }
                        int flags = status[i].getNotification().flags;
                        if ((flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
                            activeId = 0;
                            DownloadEngine.getInstance().setSilenced(true);
                            DebugLogger.log(context, "stop:" + status[i].getId());
                        }
                        getNotificationManager(context).cancel(status[i].getId());
                        DebugLogger.log(context, "cancel:" + status[i].getId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * With flag Y on, a task is shown only when the slot is free or already its own. For example,
     * with activeId 7, task 9 is cancelled, while task 7 is shown. With the flag off, the task's
     * notification is always cancelled.
     */
    public void updateDownload(final Context context, DownloadTask downloadTask) {
        if (RemoteConfig.isFlagY(context)) {
            if (activeId != 0 && activeId != downloadTask.getId()) {
                cancelNotification(context, downloadTask.getId());
            } else {
                showDownloadProgress(context, downloadTask);
            }
        } else {
            cancelNotification(context, downloadTask.getId());
        }
    }

    /**
     * Unlike updateDownload, this redraws the task without checking flag Y or who holds the active
     * slot.
     */
    public void refreshDownload(final Context context, final DownloadTask task) {
        if (task == null || context == null || task.getId() == 0) return;
        showDownloadProgress(context, task);
    }
}
