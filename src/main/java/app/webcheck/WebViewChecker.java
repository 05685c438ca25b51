/*
 * Probes WebView support by building a WebView and destroying it at once, returning false if that
 * throws. prepare only forwards the Context to the init method of the CrashInit singleton.
 */
package app.webcheck;

import android.content.Context;
import android.webkit.WebView;

import app.modules.CrashInit;

public class WebViewChecker {

    public static boolean isWebViewAvailable(Context context) {
        boolean webViewAvailable = false;
        try {
            new WebView(context).destroy();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webViewAvailable;
    }

    public static void prepare(Context context) {
        CrashInit.getInstance().init(context);
    }
}
