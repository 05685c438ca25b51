/*
 * Stores a token passed from page JavaScript in a static field.
 */
package app.download;

import android.webkit.JavascriptInterface;

public class TokenBridge {
    public static String token;

    @JavascriptInterface
    public void getToken(String t) {
        token = t;
    }
}
