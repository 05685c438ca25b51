package app.webdownload;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import app.download2.MediaDownloader;

/**
 * A file download the page starts (a link the WebView cannot show) goes to the app's downloader.
 */
public class WebDownloadListener implements DownloadListener {

    private final Activity activity;
    private final WebView webView;

    public WebDownloadListener(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        MediaDownloader.startDownload(activity, url, fileName, mimeType);
    }
}
