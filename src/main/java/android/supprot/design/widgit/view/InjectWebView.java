package android.supprot.design.widgit.view;

import android.content.Context;
import android.webkit.WebView;

import app.bridge.DownloadScriptInjector;

/**
 * The browser's pooled WebView. The page rules call the inject methods some time after a page
 * finished, for pages that build their players late; each puts the download script in again.
 */
public class InjectWebView extends WebView {

    public InjectWebView(Context context) {
        super(context);
    }

    public void injectPrimary() {
        DownloadScriptInjector.inject(getContext(), this);
    }

    public void injectSecondary() {
        DownloadScriptInjector.inject(getContext(), this);
    }

    public void injectTertiary() {
        DownloadScriptInjector.inject(getContext(), this);
    }

    public void injectQuaternary() {
        DownloadScriptInjector.inject(getContext(), this);
    }
}
