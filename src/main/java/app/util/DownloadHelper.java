/*
 * Connects download-engine callbacks to app state. startDownload builds and enqueues a task for a
 * Record. One shared callback object then sends each engine event to a private handler. That
 * handler posts a DownloadInfo on the event bus, updates the work, speed, recent-id and favorite
 * trackers, and calls one of three abstract hooks that subclasses implement. A failed task may be
 * restarted through a Handler after a per-path delay that doubles from 8 seconds and is kept in a
 * static map; finishing, stopping or progressing a task deletes its map entry, which turns any
 * queued retry into a no-op. Some error cases instead rewrite the Record's storage folder or URL
 * list and restart it through startDownload.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import app.download.DownloadTaskHelper;
import app.download.WebConfigHelper;
import app.event.DownloadInfo;
import app.event.RecordHolder;
import app.model.TimeoutConfig;
import app.database.RecordDao;
import app.res2.StringDecoder;
import app.resources.ResIdsFirst;
import app.resources.ResIdsSeventh;
import app.storage.StorageAccess;
import app.bridge.FavoriteChecker;
import org.greenrobot.eventbus.EventBus;
import app.engine.DownloadEngine;
import app.engine.DownloadCallback;
import app.engine.DownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import app.widget.CustomToast;
import app.util.ConnectionUtils;
import app.model.MediaItem;
import app.page.PageRequest;

/**
 * Subclasses supply the UI side through the three abstract hooks; everything else is driven by
 * engine callbacks after startDownload.
 */
public abstract class DownloadHelper {

    /**
     * Static, so it is created once per process. The anonymous callback captures the instance that
     * first called getDownloadListener, so tasks enqueued by later instances still run that first
     * instance's handlers and hooks.
     */
    private static DownloadCallback listener;
    /**
     * Throttle timestamps for onProgressUpdate: events and tracker updates happen at most every
     * 1000 ms, and onTaskRecorded at most every 350 ms. They belong to the instance, not the task,
     * so all tasks reported through this instance share one window.
     */
    private long lastProgressTime = System.currentTimeMillis();
    private long lastRefreshTime = System.currentTimeMillis();
    /**
     * Created lazily in scheduleRetry; the no-argument Handler constructor binds it to the Looper
     * of the thread that first schedules a retry.
     */
    private Handler handler;
    /**
     * Maps a file path to its current retry delay in seconds, despite the accessor name. The
     * presence of a key is what lets a delayed retry run; see hasRetryRecord.
     */
    private static HashMap<String, TimeoutConfig> backoffs = new HashMap<>();

    /**
     * Called from onTaskFinished and from the half-downloaded recovery path in onTaskError, and
     * does nothing without an app Context. It bumps counters in AppSettings, marks the record's
     * state as 2, posts a RecordHolder or shows a toast depending on a remote flag, and sends
     * analytics.
     */
    private void onDownloadSuccess(DownloadTask entry) {

        Context ctx = DownloadTaskHelper.getAppContext();

        if (ctx != null) {
            AppUtils.shareFileByUri(ctx, NoticeHelper.extractHost(((Record)entry.getTag()).getFileName()));
            Analytics.reportRecord(ctx, (Record) entry.getTag(), 1);

            if (AppSettings.getInstance(ctx).isAllowed()) {
                AppUtils.scanMediaFile(ctx, entry.getFilePath());
            }

            // The four settings updates are persisted together by the save call that follows them.
            AppSettings.getInstance(ctx).setRetryCount(AppSettings.getInstance(ctx).getRetryCount()+1);
            AppSettings.getInstance(ctx).setSort(AppSettings.getInstance(ctx).getSort()+1);
            AppSettings.getInstance(ctx).addItemId(entry.getId());
            AppSettings.getInstance(ctx).save(ctx);

            // State 2 is the same value the recovery path in onTaskError sets on the record
            // directly.
            RecordDao.getInstance().updateState(ctx, entry.getFileName(), 2);

            if (RemoteConfig.isFlagAD(DownloadTaskHelper.getAppContext())) {
                EventBus.getDefault().post(new RecordHolder((Record) entry.getTag()));
            } else {
                CustomToast.make(ctx, ctx.getString(ResIdsSeventh.resId12, ((Record) entry.getTag()).getRawText()), null, ctx.getResources().getColor(ResIdsFirst.resId6),
                        1, false, true).show();
            }

            Analytics.reportLaunch(ctx);

            Record record = (Record) entry.getTag();
            Analytics.reportPair(ctx, record.getFileName(), record.getTitle());

            // 3 * 1024 * 1024 = 3,145,728 bytes; only downloads smaller than that also get the
            // one-time pair report.
            if (entry.getTotalBytes() < 3 * 1024 * 1024) {
                Analytics.reportPairOnce(ctx, record.getFileName(), record.getTitle());
            }

            if (record.isVisible()) {
                Analytics.sendEventDirect(ctx, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }

            Analytics.reportDirect(ctx, StringDecoder.decode("", ""));
            Analytics.sendEventDirect(ctx, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            SearchHistory.saveHistory(ctx, record.getFileName());
        }
    }

    /**
     * Each override only forwards to a private handler, except onComplete, which first syncs the
     * size stored on the record.
     */
    private DownloadCallback getDownloadListener() {

        if (listener == null) {
            listener = new DownloadCallback() {

                @Override
                protected void onComplete(DownloadTask entry) {

                    // When the engine reports a positive total that differs from the value in the
                    // record's update-time field, the record is updated and persisted before
                    // onTaskFinished runs, so the finish handling sees the new value.
                    if (entry.getTotalBytes() > 0) {

                        Record record = (Record) entry.getTag();

                        if (entry.getTotalBytes() != record.getUpdateTime()) {
                            record.setUpdateTime(entry.getTotalBytes());
                            RecordDao.getInstance().updateUrl(DownloadTaskHelper.getAppContext(), record);
                        }
                    }
                    onTaskFinished(entry);
                }

                @Override
                protected void onError(DownloadTask entry, Throwable e) {
                    onTaskError(entry, e);
                }

                @Override
                protected void onCancel(DownloadTask entry) {
                    onTaskCancel(entry);
                }

                @Override
                protected void onWaiting(DownloadTask entry) {
                    onTaskWaiting(entry);
                }

                @Override
                protected void onStart(DownloadTask entry, String url, boolean supportsRange, long fileSize, long existingBytes) {
                    onTaskStart(entry, supportsRange);
                }

                @Override
                protected void onStopped(DownloadTask entry, long progress, long speed) {
                    onTaskStopped(entry);
                }

                @Override
                protected void onPaused(DownloadTask entry, long progress, long speed) {
                    onTaskPausedState(entry);
                }

                @Override
                protected void onProgress(DownloadTask entry, long progress, long speed) {
                    onProgressUpdate(entry, progress, speed);
                }

                // Only the attempt number is forwarded; onRetryTask queues its own delayed restart
                // only on attempt 1.
                @Override
                protected void onRetry(DownloadTask entry, Throwable error, int retryCount, long speed) {
                    onRetryTask(entry, retryCount);
                }
            };
        }

        return listener;
    }

    /**
     * Called from onTaskFinished, with a non-null Context, after the settings counters are
     * updated.
     */
    public abstract void onTaskCompleteUi(Context context, DownloadTask entry);

    /**
     * Called on start, pause, cancel, waiting, retry and error events.
     */
    public abstract void onTaskDismissed(DownloadTask entry);

    /**
     * Called when a task finishes, when it stops with engine status -2, and from progress at most
     * once per 350 ms.
     */
    public abstract void onTaskRecorded(DownloadTask entry);

    // Delay in seconds doubles per path on each call, starting at 8; returned in milliseconds.
    private long nextRetryDelay(String path) {

        if (backoffs == null) {
            backoffs = new HashMap<>();
        }

        // Worked sequence for one path: the first call stores 8 and returns 8000 ms, the next
        // stores 16 and returns 16000, then 32 and 32000. An empty path returns 8000 and stores
        // nothing, so hasRetryRecord never finds such a task.
        long delay = 8;

        if (!TextUtils.isEmpty(path)) {

            TimeoutConfig entry = backoffs.get(path);

            if (entry == null) {
                entry = new TimeoutConfig();
                backoffs.put(path, entry);
            } else {
                delay = entry.getTimeoutMillis();
                delay = (delay << 1);
            }

            // Once doubling has gone so far that seconds × 1000 is zero or negative, the delay
            // restarts at 8.
            if ((delay * 1000) <= 0) {
                delay = 8;
            }

            entry.setTimeoutMillis(delay);
        }

        return delay*1000;
    }

    /**
     * Dropping every entry makes all queued delayed retries skip their restart, because the
     * handler checks hasRetryRecord first.
     */
    public static void clearBackoffs() {
        if (backoffs != null) {
            backoffs.clear();
        }
    }

    /**
     * Called when a task finishes, stops or reports progress. The next failure of that path then
     * begins again at 8 seconds, and any retry already queued for it is skipped.
     */
    public static void removeBackoff(String path) {
        if (backoffs != null && !TextUtils.isEmpty(path)) {
            backoffs.remove(path);
        }
    }

    /**
     * True only while a backoff entry exists for the path; the retry Handler uses this to drop
     * retries whose task has since made progress or ended.
     */
    private boolean hasRetryRecord(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        return backoffs != null && backoffs.containsKey(filePath);
    }

    /**
     * Marks the task active: it goes into WorkTracker, its click-tracker URL mapping is cleared,
     * and its id is recorded with value 99 in RecentIdStore and FavoriteStore, as on pause and
     * cancel.
     */
    private void onTaskStart(DownloadTask entry, boolean supportRange) {

        EventBus.getDefault().post(new DownloadInfo(entry));
        WorkTracker.getInstance().addTask(entry.getFilePath(), entry);

        onTaskDismissed(entry);
        ClickTracker.removeUrlMapping(DownloadTaskHelper.getAppContext(), entry.getFilePath());

        RecentIdStore.getInstance(DownloadTaskHelper.getAppContext()).recordId(DownloadTaskHelper.getAppContext(), entry.getId(), 99);
        FavoriteStore.getInstance(DownloadTaskHelper.getAppContext()).moveId(DownloadTaskHelper.getAppContext(), entry.getId(), 99);

    }

    /**
     * Order seen by subclasses: onDownloadSuccess runs before the DownloadInfo is posted and
     * before onTaskRecorded. The wake lock taken in startDownload is released here.
     */
    private void onTaskFinished(DownloadTask entry) {

        onDownloadSuccess(entry);

        EventBus.getDefault().post(new DownloadInfo(entry));
        WorkTracker.getInstance().removeTask(entry.getFilePath());
        WorkTracker.getInstance().releaseWakeLock(DownloadTaskHelper.getAppContext());
        onTaskRecorded(entry);
        ClickTracker.removeUrlMapping(DownloadTaskHelper.getAppContext(), entry.getFilePath());
        SpeedTracker.removeEntry(entry.getFilePath());

        Context ctx = DownloadTaskHelper.getAppContext();

        if (ctx != null) {

            // Below type 10 the level counter grows on every finish; from 10 on, priority is
            // raised by one only while it is below 1.
            if (AppSettings.getInstance(ctx).getType() < 10) {
                AppSettings.getInstance(ctx).setLevel(AppSettings.getInstance(ctx).getLevel()+1);
                AppSettings.getInstance(ctx).save(ctx);
            } else {
                if (AppSettings.getInstance(ctx).getPriority() < 1) {
                    AppSettings.getInstance(ctx).setPriority(AppSettings.getInstance(ctx).getPriority()+1);
                    AppSettings.getInstance(ctx).save(ctx);
                }
            }

            onTaskCompleteUi(ctx, entry);

            RecentIdStore.getInstance(ctx).removeId(DownloadTaskHelper.getAppContext(), entry.getId());
            FavoriteStore.getInstance(ctx).removeId(DownloadTaskHelper.getAppContext(), entry.getId());
        }

        // Removing the backoff entry makes any retry still queued in the Handler skip its restart.
        removeBackoff(entry.getFilePath());

    }

    /**
     * The finally block posts a DownloadInfo even if a step throws, and exceptions are printed,
     * not rethrown. The main branch runs only for engine status 2, a corruption marker in the
     * message, or a give-up exception. The URL-prefix step at the end runs for any error whose
     * message contains its own marker.
     */
    private void onTaskError(DownloadTask entry, Throwable e) {

        try {
            Record record = (Record) entry.getTag();
            WorkTracker.getInstance().removeTask(entry.getFilePath());
            WorkTracker.getInstance().releaseWakeLock(DownloadTaskHelper.getAppContext());

            boolean corruption = false;
            // A null Throwable gives an empty message here.
            String err = e == null ? "" : e.getMessage();

            if (!TextUtils.isEmpty(err) && err.contains(StringDecoder.decode("", ""))) {
                corruption = true;
            }

            // The error message is stored per file path; onTaskStart, onTaskFinished and
            // onTaskStopped remove this mapping again.
            ClickTracker.putUrlMapping(DownloadTaskHelper.getAppContext(), entry.getFilePath(), err);

            onTaskDismissed(entry);

            SpeedTracker.removeEntry(entry.getFilePath());
            // A delayed restart is queued first; the branches after it may replace that restart,
            // cancel it, or restart the record directly.
            if (entry.getStatus() == 2 || corruption || e instanceof FileDownloadGiveUpRetryException) {

                scheduleRetry(entry);

                AppUtils.shareFileByPath(DownloadTaskHelper.getAppContext(), NoticeHelper.extractHost(record.getFileName()));
                Analytics.reportRecordDetail(DownloadTaskHelper.getAppContext(), record, 2, err);

                if (RecordManager.isRecordOutdated(DownloadTaskHelper.getAppContext(), record)) {

                    // Removing the entry cancels the retry queued just above, because the handler
                    // requires hasRetryRecord to be true.
                    removeBackoff(entry.getFilePath());

                    if (err.contains(StringDecoder.decode("", "")))  {
                        // The engine id is derived from the URL and file path with
                        // FileDownloadUtils.generateId, the same pair used wherever a task is
                        // unregistered here.
                        DownloadEngine.getInstance().unregisterTask(FileDownloadUtils.generateId(entry.getUrl(), entry.getFilePath()), entry.getFilePath());
                        DebugLogger.log(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", "") + entry.getFilePath());
                    }

                    app.download.DownloadHelper.getInstance().clearEntriesFor(record.getFileName());

                    // When the remote flag is on, a favorite record with an odd index, such as 3
                    // or 7, is queued on WebTaskRunner; every other case opens the page through
                    // ConnectionUtils.
                    if (RemoteConfig.isHiddenPageForFavorites(DownloadTaskHelper.getAppContext()) && FavoriteChecker.isFavorite(DownloadTaskHelper.getAppContext(), record.getFileName()) && record.getIndex()%2 == 1) {
                        WebTaskRunner.getInstance().enqueue(DownloadTaskHelper.getAppContext(), new PageRequest(record.getFileName(), record.getType(), record.getFileSize()));
                    } else {
                        ConnectionUtils.startPage(DownloadTaskHelper.getAppContext(), new PageRequest(record.getFileName(), record.getType(), record.getFileSize()));
                    }

                    Analytics.sendEvent(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    DebugLogger.log(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", "") + record.getRawText());

                    Analytics.reportPairLite(DownloadTaskHelper.getAppContext(), record.getFileName(), record.getTitle(), err);

                } else {
                    // Recovery path, taken when the index is above remote count B, the page is
                    // active, the message has the marker, and more than half the bytes arrived.
                    // The suffixed file is then renamed to the final path and the task is treated
                    // as a success. For 10,000,000 total bytes, 5,000,001 downloaded qualifies and
                    // exactly 5,000,000 does not.
                    if (record.getIndex() > RemoteConfig.getCountB(DownloadTaskHelper.getAppContext()) && ConnectionUtils.isPageActive(DownloadTaskHelper.getAppContext(), record.getFileName()) &&
                            err.contains(StringDecoder.decode("", "")) && entry.getDownloadedBytes() > (entry.getTotalBytes()/2))  {
                        File file = new File(entry.getFilePath() + StringDecoder.decode("", ""));
                        file.renameTo(new File(entry.getFilePath()));
                        record.setState(2);
                        RecordDao.getInstance().updateUrl(DownloadTaskHelper.getAppContext(), record);
                        onDownloadSuccess(entry);
                        Analytics.sendEvent(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", ""), record.getFileName());
                    } else if (err != null && err.startsWith(StringDecoder.decode("", ""))) {
                        trimFileExtensions(record);
                    } else if (err != null && err.contains(StringDecoder.decode("", ""))) {
                        if (!err.startsWith(StringDecoder.decode("", ""))) {
                            record.setLabel("");
                            RecordDao.getInstance().updateUrl(DownloadTaskHelper.getAppContext(), record);
                        }
                    }
                }

                if (!corruption) {

                    // With zero downloaded bytes the full-failure report is sent, otherwise the
                    // partial-failure one.
                    if (entry.getDownloadedBytes() == 0) {
                        Analytics.reportFull(DownloadTaskHelper.getAppContext(), record.getFileName(), record.getTitle(), err);
                    } else {
                        Analytics.reportFailure(DownloadTaskHelper.getAppContext(), record.getFileName(), record.getTitle(), err);
                    }

                    if (record.isTitleLink()) {
                        String cut = err;
                        // Messages longer than 100 characters are cut to their first 98: a
                        // 150-character message sends 98, while one of exactly 100 is sent whole.
                        if (err.length() > 100) {
                            cut = err.substring(0, 98);
                        }
                        Analytics.sendEvent(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", ""), cut);
                    }
                }

                if (record.getIndex() > RemoteConfig.getCountB(DownloadTaskHelper.getAppContext())) {
                    Analytics.sendEvent(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", ""), NoticeHelper.extractHost(record.getFileName()));
                    DebugLogger.log(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", "") + record.getFileName() + StringDecoder.decode("", "") + record.getType());
                }

                if (!TextUtils.isEmpty(err) && err.contains(StringDecoder.decode("", ""))) {
                    CustomToast.make(DownloadTaskHelper.getAppContext(), DownloadTaskHelper.getAppContext().getString(ResIdsSeventh.resId27).toLowerCase(), null, DownloadTaskHelper.getAppContext().getResources().getColor(ResIdsFirst.resId5),
                            1, false, true).show();
                }

                if (!record.isTitleLink()) {
                    DebugLogger.log(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", "") + err + StringDecoder.decode("", "") +
                            entry.getUrl() + StringDecoder.decode("", "") + entry.getFilePath());
                }

                // Both calls may restart the record through startDownload: increaseRetryCount
                // after the third counted failure, and saveToPublicDownloads when the storage
                // folder changes.
                increaseRetryCount(DownloadTaskHelper.getAppContext(), record, entry, err);
                saveToPublicDownloads(DownloadTaskHelper.getAppContext(), record, entry, err);
            }

            // This sits outside the main branch, so any error with this marker may trigger the
            // shared-prefix rewrite.
            if (err != null && err.contains(StringDecoder.decode("", ""))) {
                applyCommonUrlPrefix(record);
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            EventBus.getDefault().post(new DownloadInfo(entry));
        }
    }

    /**
     * Counts failures whose message ClickTracker marks special, but only while flag BA is on,
     * priority is not 1, and fewer than 4 are counted. At exactly 3, with at most 1% downloaded,
     * the record gets priority 1 and count 4, ending later increments, and is restarted. Example:
     * 5,000,000 total bytes gives a 50,000-byte limit, so 40,000 qualifies. Above 1%, the next
     * counted failure just makes the count 4.
     */
    private void increaseRetryCount(Context ctx, Record record, DownloadTask entry, String errorMessage) {

        if (ctx != null && record != null && entry != null && RemoteConfig.isFlagBA(ctx) && record.getPriority() != 1 && record.getRetryCount() < 4 && ClickTracker.isSpecialUrl(errorMessage)) {

            record.setRetryCount(record.getRetryCount()+1);

            if (record.getRetryCount() == 3) {
                float progress = (entry.getTotalBytes()/100f);

                if (entry.getDownloadedBytes() <= progress) {

                    record.setPriority(1);
                    record.setRetryCount(4);
                    RecordDao.getInstance().updateUrl(ctx, record);
                    DownloadEngine.getInstance().unregisterTask(FileDownloadUtils.generateId(entry.getUrl(), entry.getFilePath()), entry.getFilePath());
                    startDownload(DownloadTaskHelper.getAppContext(), record);

                    Analytics.sendEvent(ctx, StringDecoder.decode("", ""), record.getTitle());
                }
            }
        }
    }

    /**
     * Releases the task from WorkTracker and releases the wake lock. onTaskRecorded runs only when
     * the engine reports status -2 for the task's id and path. The backoff entry is removed, so a
     * queued retry for this path is skipped.
     */
    private void onTaskStopped(DownloadTask entry) {

        EventBus.getDefault().post(new DownloadInfo(entry));
        WorkTracker.getInstance().removeTask(entry.getFilePath());
        WorkTracker.getInstance().releaseWakeLock(DownloadTaskHelper.getAppContext());

        if (DownloadEngine.getInstance().statusOf(entry.getId(), entry.getFilePath()) == -2) {
            onTaskRecorded(entry);
        }

        SpeedTracker.removeEntry(entry.getFilePath());

        RecentIdStore.getInstance(DownloadTaskHelper.getAppContext()).removeId(DownloadTaskHelper.getAppContext(), entry.getId());
        ClickTracker.removeUrlMapping(DownloadTaskHelper.getAppContext(), entry.getFilePath());

        removeBackoff(entry.getFilePath());
    }

    /**
     * Pause keeps the task in WorkTracker and records the id with 99, as on start and cancel.
     */
    private void onTaskPausedState(DownloadTask entry) {

        EventBus.getDefault().post(new DownloadInfo(entry));
        WorkTracker.getInstance().addTask(entry.getFilePath(), entry);

        onTaskDismissed(entry);

        RecentIdStore.getInstance(DownloadTaskHelper.getAppContext()).recordId(DownloadTaskHelper.getAppContext(), entry.getId(), 99);
        FavoriteStore.getInstance(DownloadTaskHelper.getAppContext()).moveId(DownloadTaskHelper.getAppContext(), entry.getId(), 99);

    }

    /**
     * A first speed sample is stored whenever the tracker has no entry for the path. At most once
     * per 1000 ms the event is posted and the task and id (value 100) are refreshed; in the other
     * calls only a speed sample is stored.
     */
    private void onProgressUpdate(DownloadTask entry, long currentBytes, long speed) {

        if (!SpeedTracker.hasEntry(entry.getFilePath())) {
            SpeedTracker.recordSample(entry.getFilePath(), currentBytes);
        }

        if (System.currentTimeMillis() - lastProgressTime >= 1000) {

            lastProgressTime = System.currentTimeMillis();

            EventBus.getDefault().post(new DownloadInfo(entry));
            WorkTracker.getInstance().addTask(entry.getFilePath(), entry);

            RecentIdStore.getInstance(DownloadTaskHelper.getAppContext()).recordId(DownloadTaskHelper.getAppContext(), entry.getId(), 100);
            FavoriteStore.getInstance(DownloadTaskHelper.getAppContext()).moveId(DownloadTaskHelper.getAppContext(), entry.getId(), 100);
        } else {
            SpeedTracker.recordSample(entry.getFilePath(), currentBytes);
        }

        // A separate 350 ms throttle for the subclass hook, so it can fire up to three times per
        // second while events fire once.
        if (System.currentTimeMillis() - lastRefreshTime >= 350) {
            lastRefreshTime = System.currentTimeMillis();
            onTaskRecorded(entry);
        }

        // Any progress clears the backoff entry, so the next failure of this path waits 8 seconds
        // again and any retry still queued is skipped.
        removeBackoff(entry.getFilePath());
    }

    /**
     * Only the first engine retry queues an extra delayed restart; later attempts only clear the
     * speed entry and notify.
     */
    private void onRetryTask(DownloadTask entry, int attempt) {

        SpeedTracker.removeEntry(entry.getFilePath());

        EventBus.getDefault().post(new DownloadInfo(entry));
        onTaskDismissed(entry);

        if (attempt == 1) {
            scheduleRetry(entry);
        }
    }

    /**
     * Cancel is handled like pause: the task stays in WorkTracker and the id is recorded with 99.
     */
    private void onTaskCancel(DownloadTask entry) {

        EventBus.getDefault().post(new DownloadInfo(entry));
        WorkTracker.getInstance().addTask(entry.getFilePath(), entry);

        onTaskDismissed(entry);
        RecentIdStore.getInstance(DownloadTaskHelper.getAppContext()).recordId(DownloadTaskHelper.getAppContext(), entry.getId(), 99);
        FavoriteStore.getInstance(DownloadTaskHelper.getAppContext()).moveId(DownloadTaskHelper.getAppContext(), entry.getId(), 99);
    }

    private void onTaskWaiting(DownloadTask entry) {
        EventBus.getDefault().post(new DownloadInfo(entry));
        onTaskDismissed(entry);
    }

    /**
     * The message carries the Record. When it fires, the restart happens only if a Context exists,
     * the record's path still has a backoff entry, and the current time is past the settings'
     * last-check value.
     */
    private void scheduleRetry(DownloadTask entry) {

        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Context context = DownloadTaskHelper.getAppContext();
                    if (context != null) {
                        Record item = (Record) msg.obj;
                        if (item != null && hasRetryRecord(item.getFileAbsolutePath(context))) {
                            if (System.currentTimeMillis() > AppSettings.getInstance(context).getLastCheck()) {
                                startDownload(DownloadTaskHelper.getAppContext(), item);
                            }
                        }
                    }
                }
            };
        }

        // The same last-check gate applies when scheduling, so nothing is queued while the current
        // time is not past it.
        if (handler != null && System.currentTimeMillis() > AppSettings.getInstance(DownloadTaskHelper.getAppContext()).getLastCheck()) {

            // Each call doubles the stored delay for this path, so consecutive failures wait 8,
            // 16, 32 … seconds.
            long delay = nextRetryDelay(entry.getFilePath());

            // Delays of a day or more (86,400,000 ms) are not queued. 65,536 s (8 × 2¹³) is the
            // last one that passes. The next, 131,072 s, is stored but dropped, so the path stops
            // retrying until its entry is removed or the doubling wraps back to 8.
            if (delay < (24 * 60 * 60 * 1000)) {

                Message msg = Message.obtain();
                msg.obj = entry.getTag();

                handler.sendMessageDelayed(msg, delay);

                Analytics.sendEvent(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", ""), StringDecoder.decode("", "") + delay);
            }
        }
    }

    /**
     * Acts only on Android 11 (API 30) and later, and only when the error equals a specific
     * marker. Folders are tried in order: a subfolder of public Downloads, then one of public
     * Documents, then the app's external Downloads folder, with a cache subfolder when that is
     * null. Only the first two are probe-tested.
     */
    private void saveToPublicDownloads(Context context, Record record, DownloadTask entry, String errorMessage) {

        if (context != null && record != null && entry != null && !TextUtils.isEmpty(errorMessage)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && errorMessage.equals(StringDecoder.decode("", ""))) {

                Analytics.sendEvent(context, StringDecoder.decode("", ""), Build.MODEL + StringDecoder.decode("", "") + StorageAccess.isLegacyStorage());

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), StringDecoder.decode("", ""));
                File sub = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), StringDecoder.decode("", ""));

                if (!isDirWritable(dir)) {

                    if (isDirWritable(sub)) {
                        dir = sub;
                    } else {
                        dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        if (dir == null) {
                            dir = new File(context.getCacheDir().getAbsolutePath() + StringDecoder.decode("", ""));
                        }
                        if (!dir.exists()) {
                            dir.mkdirs();
                            if (!dir.isDirectory()) {
                                dir.mkdirs();
                            }
                        }
                    }
                }

                // When the record already points at the chosen folder, the name is sanitized and
                // saved instead, with no restart; only a change of folder unregisters and restarts
                // the task.
                if (TextUtils.equals(record.getFilePath(), dir.getAbsolutePath())) {

                    Analytics.sendEvent(context, StringDecoder.decode("", ""), Build.MODEL + StringDecoder.decode("", "")
                            + StorageAccess.isLegacyStorage() + StringDecoder.decode("", "") + record.getFilePath() + StringDecoder.decode("", "") + record.getRawText());

                    record.setRawText(FileActions.sanitizeFileName(record.getRawText()));
                    RecordDao.getInstance().updateTitle(context, record);
                } else {

                    // The new folder is also saved in settings through setTitle.
                    record.setFilePath(dir.getAbsolutePath());
                    RecordDao.getInstance().updateUrl(context, record);
                    AppSettings.getInstance(context).setTitle(dir.getAbsolutePath());
                    AppSettings.getInstance(context).save(context);

                    DownloadEngine.getInstance().unregisterTask(FileDownloadUtils.generateId(entry.getUrl(), entry.getFilePath()), entry.getFilePath());
                    startDownload(DownloadTaskHelper.getAppContext(), record);
                }
            }
        }
    }

    /**
     * Creates the folder if needed, then creates and deletes a probe file inside it. Only an
     * exception, such as the IOException createNewFile throws for an unwritable folder, gives
     * false; a createNewFile that returns false without throwing still yields true.
     */
    private boolean isDirWritable(File dir) {

        try {

            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.isDirectory()) {
                   dir.mkdirs();
                }
            }

            File tmp = new File(dir.getAbsolutePath(), StringDecoder.decode("", ""));
            tmp.createNewFile();
            tmp.delete();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs only for records whose title holds JSON. If any URL in the array has the marker
     * extension, each URL with another non-empty extension has the marker text plus that extension
     * replaced. URLs with no extension or the marker extension are copied unchanged. The record is
     * saved and restarted only if a URL changed; a missing array throws and is caught.
     */
    private void trimFileExtensions(Record record) {

        if (record.isTitleLink()) {

            try {

                JSONObject obj = new JSONObject(record.getTitle());

                JSONArray arr = obj.optJSONArray(StringDecoder.decode("", ""));
                JSONArray newArr = new JSONArray();
                boolean action = false,  plain = false;

                for (int i = 0; i < arr.length(); i++) {

                    String ext = MimeTypeMap.getFileExtensionFromUrl(arr.getString(i));

                    if (TextUtils.equals(ext, StringDecoder.decode("", ""))) {
                        plain = true;
                        break;
                    }
                }

                if (plain) {
                    for (int i = 0; i < arr.length(); i++) {
                        String ext = MimeTypeMap.getFileExtensionFromUrl(arr.getString(i));
                        if (!TextUtils.isEmpty(ext) && !ext.equals(StringDecoder.decode("", ""))) {
                            action = true;
                            String url = arr.getString(i).replace(StringDecoder.decode("", "") + ext, StringDecoder.decode("", ""));
                            newArr.put(url);
                        } else {
                            newArr.put(arr.getString(i));
                        }
                    }
                }

                if (action) {

                    obj.put(StringDecoder.decode("", ""), newArr);

                    record.setTitle(obj.toString());

                    RecordDao.getInstance().updateName(DownloadTaskHelper.getAppContext(), record, record.getTitle());
                    startDownload(DownloadTaskHelper.getAppContext(), record);

                    DebugLogger.log(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", "") + record.getRawText());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only for JSON titles with no stored prefix, and needs at least two URLs; with fewer,
     * getString(1) throws and the exception is caught. The first URL must start with a marker. A
     * shared prefix is then sought and, if found, stored and stripped from every URL.
     */
    private void applyCommonUrlPrefix(Record record) {

        if (record.isTitleLink()) {

            try {
                JSONObject obj = new JSONObject(record.getTitle());
                String prefix = obj.optString(StringDecoder.decode("", ""));

                if (TextUtils.isEmpty(prefix)) {

                    JSONArray urls = obj.optJSONArray(StringDecoder.decode("", ""));
                    String first = urls.getString(0);
                    String second = urls.getString(1);

                    if (!first.startsWith(StringDecoder.decode("", ""))) {
                        return;
                    }

                    // Example: if the separator occurs in the first URL at positions 5, 12 and 20,
                    // candidates of length 21, 13 and 6 are tried in that order. A separator at
                    // position 0 is never tried, because the loop needs pos > 0.
                    int pos = first.lastIndexOf(StringDecoder.decode("", ""));

                    // Longest prefix of the first URL, cut after a separator, that the second URL also starts with.
                    while(pos > 0) {
                        String match = first.substring(0, pos+1);
                        if (second.startsWith(match)) {
                            prefix = match;
                            break;
                        } else {
                            pos = first.lastIndexOf(StringDecoder.decode("", ""), pos-1);
                        }
                    }

                    if (!TextUtils.isEmpty(prefix)) {

                        obj.put(StringDecoder.decode("", ""), prefix);
                        int len = prefix.length();
                        JSONArray urlArr = new JSONArray();

                        for (int i = 0; i < urls.length(); i++) {
                            if (urls.getString(i).startsWith(prefix)) {
                                urlArr.put(urls.getString(i).substring(len));
                            } else {
                                // If any URL lacks the prefix, the method returns without saving,
                                // so the record keeps its old title even though obj was already
                                // changed.
                                return;
                            }
                        }

                        obj.put(StringDecoder.decode("", ""), urlArr);
                        record.setTitle(obj.toString());

                        RecordDao.getInstance().updateName(DownloadTaskHelper.getAppContext(), record, record.getTitle());
                        startDownload(DownloadTaskHelper.getAppContext(), record);

                        DebugLogger.log(DownloadTaskHelper.getAppContext(), StringDecoder.decode("", "") + record.getRawText());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the instance so concurrent starts do not interleave. The task gets 2
     * threads, a 10,000 ms timeout and a 1000 ms progress interval, and is enqueued with the
     * shared callback. It also takes a wake lock that the finish, error and stop handlers release.
     */
    public synchronized void startDownload(Context context, Record record) {

        if (!DownloadEngine.getInstance().isRunning()) {
            DownloadEngine.getInstance().start();
        }

        // Mobile data is allowed unless the silent setting is on or the record's file name is
        // excluded.
        boolean allowMobile = !AppSettings.getInstance(context).isSilent();

        if (ConnectionUtils.isExcluded(context, record.getFileName())) {
            allowMobile = false;
        }

        DownloadTask item = DownloadEngine.getInstance().newTask(record.getTitle())
                .setFilePath(record.getFileAbsolutePath(context))
                .setTag(record)
                .setAllowMobile(allowMobile)
                .setThreadCount(2)
                .setTimeoutMillis(10000)
                .setProgressInterval(1000);

        // Each header is added only when its source value is non-empty; the alias and tag headers
        // are also skipped when WebConfigHelper finds a keyword for the file name.
        if (!TextUtils.isEmpty(record.getAlias()) && !record.getAlias().equals(StringDecoder.decode("", ""))
                && !WebConfigHelper.containsKeywordAlt(context, record.getFileName())) {
            item.addHeader(StringDecoder.decode("", ""), record.getAlias());
        }

        if (RemoteConfig.matchesAllowedPattern(context, record.getFileName())) {
            item.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }

        if (!TextUtils.isEmpty(record.getTag()) && !WebConfigHelper.containsKeyword(context, record.getFileName())) {
            item.addHeader(StringDecoder.decode("", ""), record.getTag());
        }

        if (!TextUtils.isEmpty(record.getLabel()) && record.isTitleLink()) {
            item.addHeader(StringDecoder.decode("", ""), record.getLabel());
        }

        if (!TextUtils.isEmpty(record.getExtra())) {
            item.addHeader(StringDecoder.decode("", ""), record.getExtra());
        }

        // When a remote header name is configured, its value comes from the record's summary. With
        // no summary, the remote referer is used if flag D matches the title; otherwise the value
        // is empty.
        if (!TextUtils.isEmpty(RemoteConfig.getRequestHeaderName(context))) {
            if (TextUtils.isEmpty(record.getSummary())) {
                if (RemoteConfig.isFlagPrimaryD(context, record.getTitle())) {
                    item.addHeader(RemoteConfig.getRequestHeaderName(context), RemoteConfig.getRequestReferer(context));
                } else {
                    item.addHeader(RemoteConfig.getRequestHeaderName(context), "");
                }
            } else {
                item.addHeader(RemoteConfig.getRequestHeaderName(context), record.getSummary());
            }
        }

        // The builder is committed before the listener is attached and the task is enqueued.
        item.getBuilder().commit();
        item.setListener(listener = getDownloadListener());
        DownloadEngine.getInstance().enqueue(listener, false);

        WorkTracker.getInstance().addTask(record.getFileAbsolutePath(context), item);
        WorkTracker.getInstance().acquireWakeLock(DownloadTaskHelper.getAppContext());

        // For typed records, the settings status is 10000 when the first sorted entry has the same
        // type, otherwise the record's type. Example: a type-3 record whose first entry is type 3
        // stores 10000; if the first entry is type 5, or there are no entries, it stores 3.
        if (record.getType() > 0) {

            ArrayList<MediaItem> entries = app.download.DownloadHelper.getInstance().getSortedEntries(record.getFileName());

            if (entries != null && entries.size() > 0) {
                if (record.getType() == entries.get(0).getType()) {
                    AppSettings.getInstance(context).setStatus(10000);
                } else {
                    AppSettings.getInstance(context).setStatus(record.getType());
                }
            } else {
                AppSettings.getInstance(context).setStatus(record.getType());
            }
        }
    }
}
