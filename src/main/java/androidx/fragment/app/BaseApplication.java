package androidx.fragment.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import adcore.FullScreenAd;
import adlistener.FullScreenAdListener;
import ads.rate.AdConfigList;
import adshow.AdShowCallbacks;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import app.download.WebConfigHelper;
import app.hosting.RemoteHostingConfig;
import app.util.HttpConnection;
import app.util.AppSettings;
import app.util.ProcessUtils;
import app.util.RemoteConfig;

/**
 * Base application (the app's own, next to CommonApp): opens the key-value store, sets up the
 * downloader and, in the main process only, the hosted remote config. It counts the started
 * activities so an app-open ad can be offered when the app comes back to the foreground.
 * Subclasses supply the open-ad requests, the config host and file names, and which activities
 * may take the open ad.
 */
public abstract class BaseApplication extends Application {

    /**
     * True until a rate prompt has been shown in this process (RateLaterPrompt/RateFirstPrompt
     * set it back to false).
     */
    public static boolean ratePromptPending = true;

    /** Site names already notified in this process (SniffWebViewClient notifies each once). */
    private static final Set<String> notifiedSites = new HashSet<>();

    private int startedActivities;
    private boolean wentToBackground;

    public static Set<String> getNotifiedSites() {
        return notifiedSites;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        initFileDownloader();
        // Only the main process (named after the package) reads the hosted config.
        if (TextUtils.equals(ProcessUtils.getCurrentProcessName(this), ProcessUtils.getAppPackageName(this))) {
            RemoteHostingConfig.getInstance().init(this, getConfigBaseUrl(this), getConfigPath(this), getVersionPath(this), new RemoteHostingConfig.HostingCallback() {
                @Override
                public void onSuccess(String json) {
                    // New values: the cached config reads are dropped.
                    RemoteConfig.resetCache();
                    WebConfigHelper.resetCache();
                }

                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onNoUpdate() {
                }
            });
        }
        registerActivityLifecycleCallbacks(new ForegroundCallbacks());
    }

    /**
     * If the custom setup throws, the downloader is still set up with its defaults.
     */
    private void initFileDownloader() {
        try {
            // Connect, read and write time out after 30 s; failed connections are retried.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(30000, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.readTimeout(30000, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.writeTimeout(30000, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.retryOnConnectionFailure(true);
            DownloadMgrInitialParams.InitCustomMaker maker = FileDownloader.setupOnApplicationOnCreate(this)
                    .connectionCreator(new HttpConnection.HttpConnectionFactory(okHttpClientBuilder));
            // Android 8+ runs the download service in the foreground, under its own channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                maker.foregroundServiceConfig(new ForegroundServiceConfig.Builder()
                        .notificationId(1001)
                        .notificationChannelId("Downloader")
                        .notificationChannelName("DownloaderService")
                        .needRecreateChannelId(true)
                        .build());
            }
            maker.commit();
        } catch (Exception ex) {
            FileDownloader.setup(getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * Back in the foreground after every activity had stopped: an activity that may take it loads
     * the open ad and shows it once loaded, unless ads are removed (minSize != 0).
     */
    private void onReturnToForeground(final Activity activity) {
        if (!canShowOpenAd(activity) || AppSettings.getInstance(activity).getMinSize() != 0) {
            return;
        }
        final FullScreenAd openAd = new FullScreenAd();
        AdConfigList requests = new AdConfigList(new FullScreenAdListener() {
            @Override
            public void onAdClosed(Context context) {
                openAd.destroy(activity);
            }

            @Override
            public void onAdClicked(Context context, AdLoadInfo info) {
            }

            @Override
            public void onAdLoaded(Context context, AdLoadInfo info) {
                if (activity.isFinishing()) {
                    openAd.destroy(activity);
                    return;
                }
                openAd.show(activity, new AdShowCallbacks.ShowListener() {
                    @Override
                    public void onShowResult(boolean shown) {
                        if (!shown) {
                            openAd.destroy(activity);
                        }
                    }
                }, false, 5000);
            }

            @Override
            public void onAdFailed(NameTag error) {
            }
        });
        requests.addAll(getOpenAdRequests());
        openAd.load(activity, requests, true);
    }

    private class ForegroundCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (startedActivities == 1 && wentToBackground) {
                wentToBackground = false;
                onReturnToForeground(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities <= 0) {
                startedActivities = 0;
                wentToBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The app-open ad requests. */
    public abstract ArrayList<RequestList> getOpenAdRequests();

    /** File name of the hosted config. */
    public abstract String getConfigPath(Context context);

    /** Host of the hosted config. */
    public abstract String getConfigBaseUrl(Context context);

    /** File name of the hosted config's version. */
    public abstract String getVersionPath(Context context);

    /** Whether the activity may take the app-open ad. */
    public abstract boolean canShowOpenAd(Activity activity);
}
