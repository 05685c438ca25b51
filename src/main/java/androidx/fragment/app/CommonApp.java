/*
 * Abstract application base that wires up startup work in onCreate: Firebase, an asynchronous
 * remote-config fetch that resets two caches on success, a file downloader built on an OkHttp
 * client, a scan for unfinished downloads, and in the main process only, a data update check.
 * Subclasses supply the notification, product id, channel and app key that the downloader and the
 * update check pass along. ConfigCache and SettingsCache are reset both by the remote-config
 * callback and by a successful data update, so either one can invalidate what the other cached.
 */
package androidx.fragment.app;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import unnamed.AppDownloadCallback;
import unnamed.AppDrawable;
import unnamed.ConfigCache;
import unnamed.DataManager;
import unnamed.DataUpdater;
import unnamed.DownloadCompat;
import unnamed.DownloadHelper;
import unnamed.DownloadTaskStore;
import unnamed.DownloaderInit;
import unnamed.EventLogger;
import unnamed.OkHttpConnection;
import unnamed.PathUtils;
import unnamed.ProcessUtils;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigLoader;
import unnamed.SettingsCache;

public abstract class CommonApp extends Application {
    /**
     * Process-wide flag that is set to true when stored download tasks remain; nothing shown here
     * sets it back to false.
     */
    public static boolean hasPendingDownloads;

    /**
     * A null or empty id list leaves the flag unchanged, so it keeps any earlier true value.
     */
    private void checkPendingDownloads() {
        ArrayList<Integer> pendingList = DownloadTaskStore.getInstance(this).getPendingTaskIds(this);
        if (pendingList != null && pendingList.size() > 0) {
            hasPendingDownloads = true;
        }
    }

    private DownloadHelper.DownloadCallback createDownloadCallback() {
        return new AppDownloadCallback(this);
    }

    /**
     * Builds one OkHttp client builder with three 30000-millisecond settings and a boolean option,
     * then registers it, the download callback and a path-based id provider with the downloader
     * setup. The two branches match except that the first also attaches a foreground service
     * config.
     */
    private void initFileDownloader() {
        try {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.ؠ(30000, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.ހ(30000, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.ށ(30000, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.ހ(true);
            // The foreground config carries the subclass notification, the number 1001, two
            // service names, a boolean and a small icon resource.
            if (DownloadCompat.needsForegroundService()) {
                ForegroundServiceConfig.Builder builder = new ForegroundServiceConfig.Builder();
                builder.notification(getNotification());
                builder.֏(1001);
                builder.֏("Downloader");
                builder.ؠ("DownloaderService");
                builder.֏(true);
                builder.֏(AppDrawable.ic_file_download_white_24dp_noti);
                ForegroundServiceConfig service = builder.build();
                DownloadMgrInitialParams.InitCustomMaker downloaderBuilder = DownloaderInit.setup(this);
                downloaderBuilder.֏(new OkHttpConnection.Creator(okHttpClientBuilder));
                downloaderBuilder.֏(createDownloadCallback());
                downloaderBuilder.foregroundServiceConfig(service);
                // Download ids are derived from the target path.
                downloaderBuilder.֏(new DownloadHelper.IdProvider() {
                    @Override
                    public int generateId(String url, String path, boolean isDir) {
                        // The url and isDir arguments are ignored, so two requests that reduce to
                        // the same id key share one download id; distinct keys can also collide,
                        // since String.hashCode folds them into 32 bits.
                        return PathUtils.idKey(path).hashCode();
                    }

                    @Override
                    public int convertOldId(int callback_id, String url, String path, boolean isDir) {
                        // Old ids are not kept: callback_id is discarded and the id is recomputed
                        // from the path, so earlier tasks map onto the same path-based ids as new
                        // ones.
                        return generateId(url, path, isDir);
                    }
                });
            } else {
                DownloadMgrInitialParams.InitCustomMaker downloaderBuilder = DownloaderInit.setup(this);
                downloaderBuilder.֏(new OkHttpConnection.Creator(okHttpClientBuilder));
                downloaderBuilder.֏(createDownloadCallback());
                downloaderBuilder.֏(new DownloadHelper.IdProvider() {
                    @Override
                    public int generateId(String url, String path, boolean isDir) {
                        return PathUtils.idKey(path).hashCode();
                    }

                    @Override
                    public int convertOldId(int callback_id, String url, String path, boolean isDir) {
                        return generateId(url, path, isDir);
                    }
                });
            }
        } catch (Exception ex) {
            // If any step above throws, the downloader falls back to a bare setup with the
            // application context and none of the custom connection, callback or id settings.
            DownloaderInit.setup(getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * Every path through this method ends with DataManager.init, whether the update is skipped,
     * unchanged, failed or successful, so data is always initialised once the callback runs. Each
     * callback outcome is logged with its own label.
     */
    private void checkDataUpdate() {
        if (ConfigCache.shouldCheckUpdate(this)) {
            DataUpdater.getInstance().checkUpdate(getApplicationContext(), getChannel(getApplicationContext()), getAppKey(getApplicationContext()), getProductId(getApplicationContext()), new DataUpdater.Callback() {
                @Override
                public void onNotChanged() {
                    DataManager.getInstance().init(getApplicationContext());
                    EventLogger.logDataUpdate(getApplicationContext(), "no_changed");
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure DataManager is initialised from what is already stored.
                    DataManager.getInstance().init(getApplicationContext());
                    EventLogger.logDataUpdate(getApplicationContext(), "fail");
                }

                @Override
                public void onSuccess(String response) {
                    // Both caches are cleared before DataManager.init so it reads the freshly
                    // updated data, not stale cached values.
                    ConfigCache.reset();
                    SettingsCache.reset();
                    DataManager.getInstance().init(getApplicationContext());
                    EventLogger.logDataUpdate(getApplicationContext(), "success");
                }
            });
        } else {
            // When ConfigCache says no check is due, DataManager is initialised at once, with no
            // update request and no log event.
            DataManager.getInstance().init(getApplicationContext());
        }
    }

    public abstract Notification getNotification();

    public abstract String getProductId(Context context);

    public abstract String getChannel(Context context);

    public abstract String getAppKey(Context context);

    /**
     * The fetch runs asynchronously; only a successful result clears the caches, and a failed
     * fetch leaves them untouched.
     */
    private void fetchRemoteConfig() {
        RemoteConfigLoader.fetch(this, new RemoteConfig.OnFetchListener() {
            @Override
            public void onFetchComplete(boolean fetchSuccessful) {
                if (fetchSuccessful) {
                    ConfigCache.reset();
                    SettingsCache.reset();
                }
            }
        });
    }

    /**
     * Firebase is initialised before the remote-config fetch starts, and the downloader is set up
     * before the pending-download scan reads the task store.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        fetchRemoteConfig();
        initFileDownloader();
        checkPendingDownloads();
        // Only the main process checks for data updates.
        String mainProcessName = ProcessUtils.getMainProcessName(this);
        // TextUtils.equals tolerates null, so if both process names come back null they count as
        // equal and the update check still runs.
        if (TextUtils.equals(ProcessUtils.getCurrentProcessName(this), mainProcessName)) {
            checkDataUpdate();
        }
    }

}
