/*
 * Forwards a tab's loading progress, title and favicon to the browser screen and to storage.
 * Progress reaches the activity only for the foreground tab. Titles update the tab and the drawer,
 * then go into the history off the main thread unless the page is blank or the tab is incognito.
 * Favicons are written as PNG files named after the host's hash in the cache directory, which is
 * where HistoryAdapter loads them from.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import app.browser.ui.BrowserActivity;
import app.download.TaskExecutor;
import app.history.HistoryRepository;

/**
 * The WebChromeClient of one browser tab: progress, title (recorded in the history) and the
 * favicon (cached as cacheDir/host-hash.png, where the tab, bookmark and history lists read it).
 */
public class BrowserChromeClient extends WebChromeClient {

    private final BrowserActivity activity;
    private final LightningView lightningView;

    public BrowserChromeClient(BrowserActivity activity, LightningView lightningView) {
        this.activity = activity;
        this.lightningView = lightningView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (lightningView.isForeground()) {
            activity.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, final String title) {
        lightningView.setTitle(title);
        final String url = view.getUrl();
        activity.onTabTitleChanged(lightningView, title);
        // The tab title and the drawer are updated before this check, so incognito and blank pages
        // still show a title; only their history write is skipped.
        if (TextUtils.isEmpty(url) || url.equals("about:blank") || lightningView.isIncognito()) {
            return;
        }
        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
            @Override
            public void run() {
                HistoryRepository.getInstance().addEntry(activity, url, title);
            }
        });
    }

    @Override
    public void onReceivedIcon(WebView view, final Bitmap icon) {
        String url = view.getUrl();
        if (url == null || icon == null) {
            return;
        }
        final String host = Uri.parse(url).getHost();
        if (host == null) {
            return;
        }
        // The name must match what HistoryAdapter builds: the host's String.hashCode followed by
        // ".png". Two hosts with equal hashes share one file.
        final File file = new File(activity.getCacheDir(), host.hashCode() + ".png");
        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor's pool, so the bitmap is compressed off the UI thread.
                // A write failure is only logged, and the icon stays uncached.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
