/*
 * Holds a process-wide Context, callback interfaces for the download layer, and three checks. When
 * its condition holds, each check pushes one snapshot into the shared MessageSnapshotFlow and
 * returns true. A false result means no message was posted, so the caller must handle the task
 * itself.
 */
package app.download;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import com.liulishuo.filedownloader.exception.PathConflictException;

import com.liulishuo.filedownloader.IThreadPoolMonitor;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import com.liulishuo.filedownloader.message.MessageSnapshotTaker;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;

public class DownloadTaskHelper
{
    /**
     * Static, set only through setAppContext; getAppContext returns null until that has been
     * called.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static Context appContext;

    public interface FileCreator {
        FileDownloadConnection create(String path) throws IOException;
    }

    public interface FileSourceFactory {
        FileDownloadOutputStream createSource(File file) throws IOException;

        boolean isAvailable();
    }

    public interface ProgressListener {
        int report(int taskId, String taskPath, String fileName, long size);
    }

    public interface ResultHandler {
        int checkFile(String fileName, String filePath, boolean isIndex);

        int checkTask(int taskId, String fileName, String filePath, boolean isDeleted);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Both paths must be non-null, or no check is made. The store is asked for another running
     * task that uses the same temp path, and 0 means none was found. Otherwise a
     * PathConflictException snapshot naming that other task is posted, with the given retry delay.
     */
    public static boolean addFailedTask(int taskId, long retryDelay, String fileName, String filePath, IThreadPoolMonitor taskStore) {
        if (filePath != null && fileName != null) {
            int fileId = taskStore.findRunningTaskIdBySameTempPath(fileName, taskId);
            if (fileId != 0) {
                MessageSnapshotFlow.getImpl().inflow(MessageSnapshotTaker.catchException(taskId, retryDelay, new PathConflictException(fileId, fileName, filePath)));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at once when isFromCache is set. Otherwise the only test is whether a file
     * exists at fileName, not its size or contents. If it exists, a reusable-old-file snapshot is
     * posted that carries shouldFinish.
     */
    public static boolean addLocalFile(int groupId, String fileName, boolean isFromCache, boolean shouldFinish) {
        if (isFromCache) {
            return false;
        }
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                MessageSnapshotFlow.getImpl().inflow(MessageSnapshotTaker.catchCanReusedOldFile(groupId, file, shouldFinish));
                return true;
            }
        }
        return false;
    }

    /**
     * When the store reports that this model is already downloading, a warning snapshot is posted.
     * It carries the model's current soFar and total byte counts and the resume flag.
     */
    public static boolean addTask(int groupId, FileDownloadModel adSection, IThreadPoolMonitor taskStore, boolean isResume) {
        if (taskStore.isDownloading(adSection)) {
            MessageSnapshotFlow.getImpl().inflow(MessageSnapshotTaker.catchWarn(groupId, adSection.getSoFar(), adSection.getTotal(), isResume));
            return true;
        }
        return false;
    }
}
