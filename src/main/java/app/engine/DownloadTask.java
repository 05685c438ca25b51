package app.engine;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

/**
 * One download of the FileDownloader library, seen through the names the app uses. The status
 * codes are the library's (1 pending, 6 started, 2 connected, 3 progress, 4 block complete,
 * 5 retry, -3 completed, -2 paused, -1 error, -4 warn, 0 invalid).
 */
public class DownloadTask {

    private final BaseDownloadTask task;

    DownloadTask(BaseDownloadTask task) {
        this.task = task;
    }

    public int getId() {
        return task.getId();
    }

    public String getUrl() {
        return task.getUrl();
    }

    /** The target file. */
    public String getFilePath() {
        return task.getTargetFilePath();
    }

    /** The name of the target file. */
    public String getFileName() {
        return new File(task.getTargetFilePath()).getName();
    }

    public byte getStatus() {
        return task.getStatus();
    }

    public long getTotalBytes() {
        return task.getLargeFileTotalBytes();
    }

    public long getDownloadedBytes() {
        return task.getLargeFileSoFarBytes();
    }

    /** Current speed in KB/s. */
    public int getSpeedKb() {
        return task.getSpeed();
    }

    public Object getTag() {
        return task.getTag();
    }

    public DownloadTask setFilePath(String path) {
        task.setPath(path);
        return this;
    }

    public DownloadTask setTag(Object tag) {
        task.setTag(tag);
        return this;
    }

    public DownloadTask setAllowMobile(boolean allowMobile) {
        task.setWifiRequired(!allowMobile);
        return this;
    }

    /** The library retries a failed connection this many times (DownloadCallback.onRetry). */
    public DownloadTask setThreadCount(int count) {
        task.setAutoRetryTimes(count);
        return this;
    }

    /**
     * The library takes its connect and read timeouts from the connection creator set up at start,
     * not per task, so the value is only kept here.
     */
    public DownloadTask setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    private int timeoutMillis;

    public DownloadTask setProgressInterval(int millis) {
        task.setCallbackProgressMinInterval(millis);
        return this;
    }

    /** A header without a name cannot be sent (the library refuses it), so it is left out. */
    public DownloadTask addHeader(String name, String value) {
        if (name != null && !name.isEmpty()) {
            task.addHeader(name, value);
        }
        return this;
    }

    public DownloadTask setListener(DownloadCallback listener) {
        task.setListener(listener);
        return this;
    }

    public Builder getBuilder() {
        return new Builder();
    }

    /** Puts the task in the queue of its listener; DownloadEngine.enqueue starts that queue. */
    public class Builder {
        public int commit() {
            return task.asInQueueTask().enqueue();
        }
    }
}
