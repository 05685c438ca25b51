/*
 * Reads a URL pattern from the remote config and tests page URLs against it. getFavorite supplies
 * the rule and isFavorite applies it, so both read the same config key.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.hosting.RemoteHostingConfig;
import app.res2.StringDecoder;

/** The favourite-site rule from the remote config (a URL pattern), and whether a page falls under it. */
public class FavoriteChecker {

    public static String getFavorite(Context context) {
        if (context == null) {
            return "";
        }
        return RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
    }

    public static boolean isFavorite(Context context, String url) {
        String rule = getFavorite(context);
        if (TextUtils.isEmpty(rule) || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // find() matches anywhere in the URL, so an unanchored rule hits any URL that contains
            // it. A malformed rule from the config lands in the catch and counts as no match.
            return Pattern.compile(rule).matcher(url).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
