/*
 * Base Application that sets up the download engine in onCreate. initDownloader builds an HTTP
 * client builder. When SdkVersion.requiresForegroundService() is true, it builds a u788 from the
 * subclass's createNotification() plus fixed values, then hands that config, createListener() and
 * a ForegroundModeHandler to the u781 init maker. Otherwise it passes a DefaultDownloadListener
 * and a DefaultModeHandler. An exception on either branch drops to DownloaderSetup.setup with the
 * application context.
 */
package android.supprot.design.widgit.app;

import android.app.Application;
import android.app.Notification;

import com.liulishuo.filedownloader.services.u781;
import com.liulishuo.filedownloader.services.u788;

import java.util.concurrent.TimeUnit;

import unnamed.DefaultDownloadListener;
import unnamed.DownloadHooks;
import unnamed.DownloaderSetup;
import unnamed.Drawables;
import unnamed.HttpClient;
import unnamed.HttpConnection;
import unnamed.SdkVersion;
import unnamed.StringDecoder;

public abstract class CommonApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initDownloader();
    }

    private void initDownloader() {
        try {
            HttpClient.Builder clientBuilder = new HttpClient.Builder();
            // Connect, read and write each time out after 30_000 ms, which is 30 seconds, and
            // failed connections are retried.
            clientBuilder.connectTimeout(30_000L, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(30_000L, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(30_000L, TimeUnit.MILLISECONDS);
            clientBuilder.retryOnConnectionFailure(true);

            if (SdkVersion.requiresForegroundService()) {
                u788.u58f configBuilder = new u788.u58f();
                // createNotification() is called only on this branch, so a subclass builds its
                // notification only when the foreground setup is chosen; an exception it throws
                // lands in the catch below.
                Notification notification = createNotification();
                configBuilder.֏(notification);
                configBuilder.֏(1001);
                configBuilder.֏(StringDecoder.decode("LgYWHQQaBREPGw=="));
                configBuilder.ؠ(StringDecoder.decode("LgYWHQQaBREPGzIWGgMNFg8="));
                configBuilder.֏(true);
                configBuilder.֏(Drawables.ic_file_download_white_24dp_noti);

                u788 config = configBuilder.֏();

                u781.u58f initMaker = DownloaderSetup.setupOnApplicationCreate(this);
                initMaker.֏(new HttpConnection.Creator(clientBuilder));
                initMaker.֏(createListener());
                initMaker.֏(config);
                initMaker.֏(new ForegroundModeHandler(this));
            } else {
                u781.u58f initMaker = DownloaderSetup.setupOnApplicationCreate(this);
                initMaker.֏(new HttpConnection.Creator(clientBuilder));
                // This branch uses DefaultDownloadListener directly, so overriding
                // createListener() has an effect only on the foreground branch.
                initMaker.֏(new DefaultDownloadListener(this));
                initMaker.֏(new DefaultModeHandler(this));
            }
        } catch (Exception e) {
            // Fall back to the plain setup when the custom configuration fails
            DownloaderSetup.setup(getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses; the default returns a new DefaultDownloadListener bound to this
     * Application.
     */
    public DownloadHooks.Listener createListener() {
        return new DefaultDownloadListener(this);
    }

    public abstract Notification createNotification();
}
