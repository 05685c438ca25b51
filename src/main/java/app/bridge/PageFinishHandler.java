package app.bridge;

import android.content.Context;
import android.webkit.WebView;

import app.page.PageRequest;
import app.settings.DownloadSettings;

/**
 * What happens when a page has finished loading (the download script goes into the finished page), and
 * where an off-screen page load hands the media it found for a record's page.
 */
public class PageFinishHandler {

    public static void handlePageFinished(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        DownloadScriptInjector.inject(webView.getContext(), webView);
    }

    /** The off-screen page (WebTaskRunner) found media for the request: the app's download callback takes them. */
    public static void dispatchResult(Context context, String result, PageRequest request) {
        if (DownloadSettings.callback != null) {
            DownloadSettings.callback.onRequest(result, true, request);
        }
    }
}
