package app.engine;

import android.app.Notification;

import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

/**
 * The app's entry to the FileDownloader library (set up at application start). Task ids are
 * the library's ids, built from url and path (FileDownloadUtils.generateId).
 */
public class DownloadEngine {

    private static DownloadEngine instance;

    public static synchronized DownloadEngine getInstance() {
        if (instance == null) {
            instance = new DownloadEngine();
        }
        return instance;
    }

    /** True once the download service is bound. */
    public boolean isRunning() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public void start() {
        FileDownloader.getImpl().bindService();
    }

    /** Binds the download service and runs the action once it is connected. */
    public void runWhenReady(Runnable action) {
        FileDownloader.getImpl().bindService(action);
    }

    public DownloadTask newTask(String url) {
        return new DownloadTask(FileDownloader.getImpl().create(url));
    }

    /** Starts every queued task of this listener, one after another when serial. */
    public boolean enqueue(DownloadCallback listener, boolean serial) {
        return FileDownloader.getImpl().start(listener, serial);
    }

    /** Removes the task's data and its temp file, so a new start downloads from the beginning. */
    public boolean unregisterTask(int id, String path) {
        return FileDownloader.getImpl().clear(id, path);
    }

    public byte getStatus(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    public byte statusOf(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotalBytes(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getDownloadedBytes(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    /** Number of tasks with this id in the running list (0 or 1). */
    public int countActive(int id) {
        return FileDownloadList.getImpl().get(id) == null ? 0 : 1;
    }

    /** Pauses the task downloading this url to this path. */
    public int pause(String url, String path) {
        return FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, path));
    }

    public void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    /** Shows the notification for the download service in the foreground. */
    public void updateNotification(int id, Notification notification) {
        FileDownloader.getImpl().startForeground(id, notification);
    }

    /** True while the download service runs in the foreground. */
    public boolean isForeground() {
        return FileDownloadServiceProxy.getImpl().isRunServiceForeground();
    }

    /** Takes the download service out of the foreground, removing its notification when true. */
    public void setSilenced(boolean removeNotification) {
        FileDownloader.getImpl().stopForeground(removeNotification);
    }
}
