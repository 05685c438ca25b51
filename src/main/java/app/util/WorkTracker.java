/*
 * Keeps a singleton registry of download tasks keyed by URL together with one partial wake lock,
 * and posts a PromptBase event on EventBus when a task is added or removed. acquireWakeLock takes
 * the lock once, and releaseWakeLock lets it go only while no registered task is in an active
 * status. On release, when a remote flag is set on Oreo or later, the download engine is silenced
 * if no records remain and it is running in the foreground.
 */
package app.util;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import app.database.RecordDao;
import app.engine.DownloadEngine;
import app.engine.DownloadTask;
import app.event.PromptBase;
import app.res2.StringDecoder;

public class WorkTracker {

    private static WorkTracker instance;
    private PowerManager.WakeLock wakeLock;
    private HashMap<String, DownloadTask> tasks;

    public static WorkTracker getInstance() {
        if (instance == null) {
            instance = new WorkTracker();
        }
        return instance;
    }

    public WorkTracker() {
        tasks = new HashMap<>();
    }

    private boolean hasActiveTasks() {
        if (tasks == null) return false;
        DownloadTask task;
        try {
            for (String key : tasks.keySet()) {
                task = tasks.get(key);
                if(task == null) continue;
                // 活动的任务状态判断
                if (task.getStatus() == 1 ||
                        task.getStatus() == 2 ||
                        task.getStatus() == 6 ||
                        task.getStatus() == 5 ||
                        task.getStatus() == 3)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null tasks and empty URLs are ignored, and the first task registered for a URL wins; a later
     * one for the same URL is dropped without an event.
     */
    public synchronized void addTask(String url, DownloadTask task) {
        if (tasks == null) tasks = new HashMap<>();
        if (!TextUtils.isEmpty(url) && task != null) {
            //注册，如果不存在
            if (!tasks.containsKey(url)) {
                tasks.put(url, task);
                EventBus.getDefault().post(new PromptBase());
            }
        }
    }

    /**
     * Returns the live map, so changes made through it change the registry but post no event.
     */
    public HashMap<String, DownloadTask> getTasks() {
        if (tasks == null) tasks = new HashMap<>();
        return tasks;
    }

    public int getTaskCount() {
        return tasks != null ? tasks.size() : 0;
    }

    public void acquireWakeLock(Context context) {
        try {
            // The lock is created and acquired only when none exists, so repeated calls do not
            // stack acquisitions. acquire() without a timeout holds it until release.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(StringDecoder.decode("", ""));
//                PowerManager.PARTIAL_WAKE_LOCK：保持CPU 运转，屏幕和键盘灯有可能是关闭的。
                int LEVEL_AND_FLAGS = PowerManager.PARTIAL_WAKE_LOCK;
                this.wakeLock = powerManager.newWakeLock(LEVEL_AND_FLAGS, StringDecoder.decode("", ""));
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseWakeLock(Context context) {
        try {
            if (!hasActiveTasks()) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // Cleared even when the lock was not held, so the next acquireWakeLock creates and
                // acquires a new lock.
                wakeLock = null;
                if (RemoteConfig.isFlagAZ(context) && FeatureFlags.isOreoOrLater()) {
                    int record = RecordDao.getInstance().countRecords(context);
                    // The engine is silenced only when the record count is zero and the engine is
                    // both running and in the foreground.
                    if (record == 0 && DownloadEngine.getInstance().isRunning() && DownloadEngine.getInstance().isForeground())
                        DownloadEngine.getInstance().setSilenced(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeTask(String url) {
        if (tasks != null && !TextUtils.isEmpty(url)) {
            tasks.remove(url);
            // The event is posted even when the URL was not registered.
            EventBus.getDefault().post(new PromptBase());
        }
    }
}
