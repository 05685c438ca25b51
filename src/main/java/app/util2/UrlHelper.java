/*
 * Treats only the exact string "about:blank" as a blank page; null or empty input returns false.
 */
package app.util2;

import android.text.TextUtils;

import app.util.UrlNormalizer;

public class UrlHelper extends UrlNormalizer {

    public static boolean isBlankUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.equals("about:blank");
    }
}
