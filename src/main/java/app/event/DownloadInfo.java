/*
 * Copies a DownloadTask's id, path, status and byte counts once at construction, and derives
 * fileSize from SpeedTracker, falling back to the task's own rate.
 */
package app.event;

import app.engine.DownloadTask;
import app.util.SpeedTracker;

public class DownloadInfo
{
    public DownloadTask task;
    public int taskId;
    public long fileSize;
    public long totalBytes;
    public long downloadedBytes;
    public byte status;
    public String filePath;
    public boolean paused;

    public DownloadInfo(DownloadTask task, boolean paused)
    {
        this(task);
        this.paused = paused;
    }

    public DownloadInfo(DownloadTask task)
    {
        // With a null task, every field keeps its default: zero, null or false.
        if (task != null)
        {
            this.task = task;
            taskId = task.getId();
            filePath = task.getFilePath();
            status = task.getStatus();
            totalBytes = task.getTotalBytes();
            downloadedBytes = task.getDownloadedBytes();
            long knownSize = SpeedTracker.getSpeed(filePath, downloadedBytes);

            // When SpeedTracker returns zero or less, the task's kilobyte rate is scaled to bytes;
            // for example, 3 becomes 3072.
            if (knownSize <= 0L)
                knownSize = task.getSpeedKb() * 1024;

            fileSize = knownSize;
            fileSize = Math.abs(fileSize);
            // The non-negative result is written back to SpeedTracker under the same path.
            SpeedTracker.updateBytes(filePath, fileSize);
        }
    }
}
