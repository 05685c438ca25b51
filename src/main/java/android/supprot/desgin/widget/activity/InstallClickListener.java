package android.supprot.desgin.widget.activity;

import android.app.Activity;
import android.view.View;

import util.WebsiteCache;

/**
 * Install button of the no-WebView screen: opens the store page of Android System WebView, the
 * way the app opens other apps' store pages.
 */
class InstallClickListener implements View.OnClickListener {

    static final String WEBVIEW_PACKAGE = "com.google.android.webview";

    private final Activity activity;

    InstallClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebsiteCache.openStoreLink(activity, WEBVIEW_PACKAGE, "");
    }
}
