/*
 * Adds tab-specific behaviour to SniffWebViewClient. Sniffing is off for incognito tabs,
 * unsupported sites go to the download gate, and navigation is routed by URL scheme. Page start
 * and finish update the URL bar, progress bar and back/forward buttons only while this tab is in
 * the foreground. The base class handles both page callbacks first.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.browser.ui.BrowserActivity;
import app.dialog.DownloadGate;
import app.sniff.web.SniffWebViewClient;

/**
 * The WebViewClient of one browser tab: the media sniffing of SniffWebViewClient plus the tab's
 * own page state (URL bar, progress, back/forward, home view).
 */
public class BrowserWebViewClient extends SniffWebViewClient {

    private final BrowserActivity activity;
    private final LightningView lightningView;

    public BrowserWebViewClient(BrowserActivity activity, LightningView lightningView) {
        this.activity = activity;
        this.lightningView = lightningView;
    }

    @Override
    public boolean isSniffEnabled() {
        return !lightningView.isIncognito();
    }

    /**
     * A site the app cannot download from: the download gate offers the status saver instead.
     */
    @Override
    protected void notifyPageStart(FragmentActivity activity, String url) {
        DownloadGate.getInstance().start(activity, url);
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request overload funnels into the string overload, so both API paths route URLs the
        // same way.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // For web links, handleExternalUrl gets the first say. Otherwise the page loads in
            // this WebView with the tab's request headers, and returning true stops WebView from
            // loading it a second time itself.
            if (handleExternalUrl(view, url)) {
                return true;
            }
            view.loadUrl(url, lightningView.getRequestHeaders());
            return true;
        }
        if (url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:")) {
            // Returning false lets WebView handle these schemes in the page itself.
            return false;
        }
        // Other schemes (intent:, market:, mailto: ...) go to the app that handles them.
        try {
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector stops a parsed intent: URI from naming a
            // fixed target, so the system picks an app that accepts browsable intents. If no app
            // handles it, startActivity throws, the catch logs it, and the link still counts as
            // handled.
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // This runs on every page start, so the tab can switch between its home view and the
        // WebView as the URL requires.
        lightningView.handleNativeView(url);
        if (lightningView.isForeground()) {
            activity.updateUrlBar(url, false);
            // about:blank is the home page, so the progress bar stays hidden for it.
            activity.setProgressVisible(!"about:blank".equals(url));
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (lightningView.isForeground()) {
            activity.updateUrlBar(url, true);
            activity.setBackIconEnabled(lightningView.canGoBack());
            activity.setForwardIconEnabled(lightningView.canGoForward());
        }
    }
}
