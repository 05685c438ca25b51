/*
 * Keeps a static map from keys to URLs and classifies the URL mapped to a key by substring checks
 * against decoded keywords. putUrlMapping, removeUrlMapping and clearUrlMap edit the map;
 * getMappedUrl looks up a key, and isAdUrl and classifyUrl test the result, so a key must be put
 * before it can be classified. isSpecialUrl tests a raw string without the map. None of the
 * Context parameters is read.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.res2.StringDecoder;

public class ClickTracker {
    public static final String TYPE_TWO_KEYWORD = StringDecoder.decode("", "");
    private static final String TYPE_ONE_KEYWORD = StringDecoder.decode("", "");
    public static final String TYPE_FOUR_KEYWORD = StringDecoder.decode("", "");
    private static final String AD_KEYWORD = StringDecoder.decode("", "");
    private static final String AD_EXACT_URL = StringDecoder.decode("", "");
    private static final String AD_PREFIX = StringDecoder.decode("", "");
    private static final String[] adPatterns = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
    private static HashMap<String, String> urlMap;

    static {
        ClickTracker.urlMap = new HashMap<String, String>();
    }
    
    public static void putUrlMapping(final Context context, final String key, final String value) {
        // Null or empty keys and values are ignored, so every stored value is non-empty.
        if (!TextUtils.isEmpty((CharSequence)key) && !TextUtils.isEmpty((CharSequence)value) && ClickTracker.urlMap != null) {
            ClickTracker.urlMap.put(key, value);
        }
    }

    public static boolean isAdUrl(final Context context, final String text) {
        boolean b = true;
        try {
            final String mappedUrl = getMappedUrl(context, text);
            // An unmapped key or an empty keyword gives false before any matching.
            if (TextUtils.isEmpty((CharSequence)mappedUrl) || TextUtils.isEmpty((CharSequence) ClickTracker.AD_KEYWORD)) {
                return false;
            }
            // A URL containing the keyword or equal to the exact URL returns true at once;
            // otherwise each pattern is tried as a prefix after AD_PREFIX or as a substring
            // between two decoded wrappers, and the result becomes false only when none match.
            if (!mappedUrl.contains((CharSequence) ClickTracker.AD_KEYWORD) && !mappedUrl.equals(ClickTracker.AD_EXACT_URL)) {
                final String[] adPatterns = ClickTracker.adPatterns;
                for (int length = adPatterns.length, i = 0; i < length; ++i) {
                    final String s2 = adPatterns[i];
                    if (mappedUrl.startsWith(ClickTracker.AD_PREFIX + s2) || mappedUrl.contains(StringDecoder.decode("", "") + s2 + StringDecoder.decode("", ""))) {
                        return b;
                    }
                }
                b = false;
            }
            return b;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static String getMappedUrl(final Context context, final String s) {
        String value;
        if (TextUtils.isEmpty((CharSequence)s)) {
            value = "";
        }
        else if (ClickTracker.urlMap == null) {
            value = "";
        }
        else {
            // Gives null, not an empty string, for a key with no mapping; callers test both
            // through TextUtils.isEmpty.
            value = ClickTracker.urlMap.get(s);
        }
        return value;
    }

    /**
     * Checks run in a fixed order and the first match wins: type 2, then 1, then 4, then 5 when
     * isAdUrl agrees, else 3, which also covers an unmapped key. For example, a URL containing
     * both the type-one and the type-four keywords gives 1.
     */
    public static int classifyUrl(final Context context, final String s) {
        final String mappedUrl = getMappedUrl(context, s);
        if (TextUtils.isEmpty((CharSequence)mappedUrl)) {
            return 3;
        }
        if (mappedUrl.contains((CharSequence) ClickTracker.TYPE_TWO_KEYWORD)) {
            return 2;
        }
        if (mappedUrl.contains((CharSequence) ClickTracker.TYPE_ONE_KEYWORD)) {
            return 1;
        }
        if (mappedUrl.contains((CharSequence) ClickTracker.TYPE_FOUR_KEYWORD)) {
            return 4;
        }
        // isAdUrl looks up the same key again in the map.
        return isAdUrl(context, s) ? 5 : 3;
    }

    /**
     * Gives true only for a non-empty string that starts with one decoded value or contains
     * another; any exception gives false.
     */
    public static boolean isSpecialUrl(final String s) {
        boolean b = false;
        try {
            if (!TextUtils.isEmpty((CharSequence)s) && (s.startsWith(StringDecoder.decode("", "")) || s.contains((CharSequence)StringDecoder.decode("", "")))) {
                b = true;
            }
            return b;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void clearUrlMap(final Context context) {
        if (ClickTracker.urlMap != null) {
            ClickTracker.urlMap.clear();
        }
    }

    /**
     * Empty keys are ignored, matching putUrlMapping, which never stores them.
     */
    public static void removeUrlMapping(final Context context, final String key) {
        if (TextUtils.isEmpty((CharSequence)key)) {
            return;
        }
        if (ClickTracker.urlMap != null) {
            ClickTracker.urlMap.remove(key);
        }
    }
}
