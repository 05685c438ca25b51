package app.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.hosting.RemoteHostingConfig;
import app.res2.StringDecoder;

/** Puts the download script (from the remote config) into the page, so the page's media reach {@link JsBridge}. */
public class DownloadScriptInjector {

    public static void inject(Context context, WebView webView) {
        if (context == null || webView == null) {
            return;
        }
        String script = RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
        if (!TextUtils.isEmpty(script)) {
            webView.evaluateJavascript(script, null);
        }
    }
}
