/*
 * Adapts FileDownloader's large-file listener to the app's hook names: each library callback wraps
 * its BaseDownloadTask in a DownloadTask and forwards to one abstract hook, so a subclass only
 * implements the hooks. Byte counts stay long, so files over 2 GB are reported correctly.
 */
package app.engine;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

/**
 * The FileDownloader listener under the names the app's download handler uses.
 */
public abstract class DownloadCallback extends FileDownloadLargeFileListener {

    protected abstract void onComplete(DownloadTask entry);

    protected abstract void onError(DownloadTask entry, Throwable e);

    /** The same task is already pending or running. */
    protected abstract void onCancel(DownloadTask entry);

    /** The task has started and is connecting. */
    protected abstract void onWaiting(DownloadTask entry);

    protected abstract void onStart(DownloadTask entry, String url, boolean supportsRange, long fileSize, long existingBytes);

    /** Paused: downloaded bytes and total bytes. */
    protected abstract void onStopped(DownloadTask entry, long progress, long speed);

    /** Queued and waiting for its turn: downloaded bytes and total bytes. */
    protected abstract void onPaused(DownloadTask entry, long progress, long speed);

    protected abstract void onProgress(DownloadTask entry, long progress, long speed);

    protected abstract void onRetry(DownloadTask entry, Throwable error, int retryCount, long speed);

    /**
     * Every callback builds a new DownloadTask around the same library task, so code that tracks
     * downloads should match entries by getId, not by reference.
     */
    @Override
    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        onPaused(new DownloadTask(task), soFarBytes, totalBytes);
    }

    @Override
    protected void started(BaseDownloadTask task) {
        onWaiting(new DownloadTask(task));
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
        // Forwards, in this order, the library's etag, whether an earlier partial file is resumed,
        // the bytes already downloaded and the total bytes.
        onStart(new DownloadTask(task), etag, isContinue, soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        onProgress(new DownloadTask(task), soFarBytes, totalBytes);
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
        // Forwards the failure, how many retries have run so far, and the bytes downloaded before
        // this retry.
        onRetry(new DownloadTask(task), ex, retryingTimes, soFarBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        onComplete(new DownloadTask(task));
    }

    @Override
    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        onStopped(new DownloadTask(task), soFarBytes, totalBytes);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        // Called after the task has stopped for good; the throwable is passed on unchanged.
        onError(new DownloadTask(task), e);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        onCancel(new DownloadTask(task));
    }
}
