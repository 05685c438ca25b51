package app.bridge;

import android.webkit.WebView;

/** What the sniffing client does when a page has finished loading: the download script goes into the finished page. */
public class PageFinishHandler {

    public static void handlePageFinished(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        DownloadScriptInjector.inject(webView.getContext(), webView);
    }
}
