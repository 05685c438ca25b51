/*
 * Supplies web and download settings read from a remote hosting config: user agent strings, a web
 * view name, on/off flags, and JSON lists of regular expressions or keywords tested against URLs
 * and text. Most values are fetched once into static fields and reused until resetCache clears
 * them. User agent templates get the device model and OS release substituted in. Pattern checks go
 * through matchesAnyPattern, which parses a JSON array and requires a full regex match.
 */
package app.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import app.report.ErrorReporter;

import app.hosting.RemoteHostingConfig;

import app.res2.StringDecoder;

public class WebConfigHelper {
    private static String cachedWebViewName    = null;
    private static String cachedUserAgent      = null;
    // int flags: 0 = not loaded yet, 1 = enabled, anything else = disabled
    private static int    cachedVersionFlag    = 0;
    private static int    cachedFlagA          = 0;
    private static int    cachedFlagB          = 0;
    /**
     * Raw JSON text as fetched; null means not fetched yet, and an empty fetched string is kept as
     * it is, except in cachedUrlPatterns, where it is replaced by a default.
     */
    private static String cachedUrlPatterns    = null;
    private static String cachedWhitelistPatterns = null;
    private static String cachedRewriteRules   = null;
    /**
     * Built once by buildDefaultUserAgent and not cleared by resetCache.
     */
    private static String defaultUserAgent     = null;

    /**
     * Makes the next calls fetch again; cachedFlagA and defaultUserAgent are not touched, so the
     * first flag and the built default keep their earlier values.
     */
    public static void resetCache() {
        cachedUrlPatterns        = null;
        cachedWhitelistPatterns  = null;
        cachedRewriteRules       = null;
        cachedUserAgent          = null;
        cachedWebViewName        = null;
        cachedVersionFlag        = 0;
        cachedFlagB              = 0;
    }

    // ---- basic config accessors ----
    public static boolean isFlagAEnabled(Context ctx) {
        // Stores 1 for true and -1 for false, so 0 still means not loaded; the remote default here
        // is false.
        if (cachedFlagA == 0) {
            cachedFlagA = RemoteHostingConfig.getInstance().getBoolean(ctx,
                    StringDecoder.decode("", ""), false) ? 1 : -1;
        }
        return cachedFlagA == 1;
    }

    public static boolean matchesWhitelist(Context ctx, String domain) {
        // The whitelist text is cached after the first fetch even when it is empty, and an empty
        // list matches nothing.
        if (cachedWhitelistPatterns == null) {
            cachedWhitelistPatterns = RemoteHostingConfig.getInstance().getString2(ctx,
                    StringDecoder.decode("", ""), "");
        }
        return matchesAnyPattern(domain, cachedWhitelistPatterns);
    }

    public static boolean matchesUrlPattern(Context ctx, String url) {
        if (cachedUrlPatterns == null) {
            cachedUrlPatterns = RemoteHostingConfig.getInstance().getString2(ctx,
                    StringDecoder.decode("", ""), "");
        }
        // With no remote patterns, a one-element JSON array is built from ConfigDefaults and
        // cached, so matching uses that single default pattern until resetCache.
        if (TextUtils.isEmpty(cachedUrlPatterns)) {
            org.json.JSONArray arr = new org.json.JSONArray();
            arr.put(ConfigDefaults.getSetting50(ctx));
            cachedUrlPatterns = arr.toString();
        }
        return matchesAnyPattern(url, cachedUrlPatterns);
    }

    /**
     * Case-insensitive substring search for any keyword in a remote JSON array that is fetched on
     * every call, not cached. Empty content, an empty list, blank entries or malformed JSON all
     * lead to false.
     */
    public static boolean containsKeyword(Context ctx, String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                String keywords = RemoteHostingConfig.getInstance().getString2(ctx,
                        StringDecoder.decode("", ""), "");
                if (!TextUtils.isEmpty(keywords)) {
                    org.json.JSONArray arr = new org.json.JSONArray(keywords);
                    for (int i = 0; i < arr.length(); i++) {
                        String kw = arr.optString(i);
                        if (!TextUtils.isEmpty(kw) && content.toLowerCase().contains(kw.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    /**
     * Same logic as containsKeyword, but reads its keyword list under its own config key.
     */
    public static boolean containsKeywordAlt(Context ctx, String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                String keywords = RemoteHostingConfig.getInstance().getString2(ctx,
                        StringDecoder.decode("", ""), "");
                if (!TextUtils.isEmpty(keywords)) {
                    org.json.JSONArray arr = new org.json.JSONArray(keywords);
                    for (int i = 0; i < arr.length(); i++) {
                        String kw = arr.optString(i);
                        if (!TextUtils.isEmpty(kw) && content.toLowerCase().contains(kw.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    /**
     * Fills a fixed template, replacing every occurrence of one placeholder with Build.MODEL and,
     * while the version flag is on, another with Build.VERSION.RELEASE. The result is cached for
     * the life of the process, so a later change of the flag does not alter it.
     */
    private static String buildDefaultUserAgent(Context ctx) {
        if (defaultUserAgent == null) {
            defaultUserAgent = StringDecoder.decode("",
                    "");

            if (!TextUtils.isEmpty(Build.MODEL)) {
                defaultUserAgent = defaultUserAgent.replace(StringDecoder.decode("", ""), Build.MODEL);
            }
            if (isVersionFlagEnabled(ctx) && !TextUtils.isEmpty(Build.VERSION.RELEASE)) {
                defaultUserAgent = defaultUserAgent.replace(StringDecoder.decode("", ""), Build.VERSION.RELEASE);
            }
        }
        return defaultUserAgent;
    }

    /**
     * Read with getConfigString rather than getString2; an empty remote value is replaced by a
     * fixed name, and that fallback is cached too.
     */
    public static String getWebViewName(Context ctx) {
        if (cachedWebViewName == null) {
            cachedWebViewName = RemoteHostingConfig.getInstance().getConfigString(ctx,
                    StringDecoder.decode("", ""), "");
            if (TextUtils.isEmpty(cachedWebViewName)) {
                cachedWebViewName = StringDecoder.decode("",
                        "");
            }
        }
        return cachedWebViewName;
    }

    public static String getAppUserAgent(Context ctx) {
        return readUserAgentOrDefault(ctx, StringDecoder.decode("", ""));
    }

    public static String getSuffixedUserAgent(Context ctx) {
        // The key is a base key plus getUserAgentSuffixKey; unlike getUserAgent, the result is not
        // cached and gets no placeholder substitution.
        return readUserAgentOrDefault(ctx, StringDecoder.decode("", "") + getUserAgentSuffixKey());
    }

    public static String getUserAgent(Context ctx) {
        // A remote value gets the same model and release substitution as the built default, and an
        // empty value falls back to buildDefaultUserAgent; either way the result stays cached
        // until resetCache.
        if (cachedUserAgent == null) {
            cachedUserAgent = RemoteHostingConfig.getInstance().getConfigString(ctx,
                    StringDecoder.decode("", "") + getUserAgentSuffixKey(), "");
            if (TextUtils.isEmpty(cachedUserAgent)) {
                cachedUserAgent = buildDefaultUserAgent(ctx);
            } else {
                if (!TextUtils.isEmpty(Build.MODEL)) {
                    cachedUserAgent = cachedUserAgent.replace(StringDecoder.decode("", ""), Build.MODEL);
                }
                if (isVersionFlagEnabled(ctx) && !TextUtils.isEmpty(Build.VERSION.RELEASE)) {
                    cachedUserAgent = cachedUserAgent.replace(StringDecoder.decode("", ""), Build.VERSION.RELEASE);
                }
            }
        }
        return cachedUserAgent;
    }

    /**
     * Treats each key of a remote JSON object as a regular expression that must match the whole
     * URL, and returns the value of the first matching key the iterator yields, or an empty
     * string. Parse errors, an invalid regex or a null url are caught and reported, leaving the
     * result empty.
     */
    public static String getMatchedValue(Context ctx, String url) {
        if (cachedRewriteRules == null) {
            cachedRewriteRules = RemoteHostingConfig.getInstance().getString2(ctx,
                    StringDecoder.decode("", ""), "");
        }
        String result = "";
        if (!TextUtils.isEmpty(cachedRewriteRules)) {
            try {
                JSONObject rules = new JSONObject(cachedRewriteRules);
                java.util.Iterator<String> keys = rules.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key) && url.matches(key)) {
                        result = rules.optString(key);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(ctx, e);
            }
        }
        return result;
    }

    public static String getBrowserUserAgent(Context ctx) {
        return readUserAgentOrDefault(ctx, StringDecoder.decode("", ""));
    }

    public static String getWebUserAgent(Context ctx) {
        return readUserAgentOrDefault(ctx, StringDecoder.decode("", ""));
    }

    /**
     * Shared by the agent getters: a null context skips the remote lookup, and a missing or empty
     * value is replaced by the built default; nothing is cached, so each call reads the config
     * again.
     */
    private static String readUserAgentOrDefault(Context ctx, String key) {
        String value = "";
        if (ctx != null) {
            value = RemoteHostingConfig.getInstance().getString2(ctx, key, "");
        }
        if (TextUtils.isEmpty(value)) {
            value = buildDefaultUserAgent(ctx);
        }
        return value;
    }

    public static String getMobileUserAgent(Context ctx) {
        return readUserAgentOrDefault(ctx, StringDecoder.decode("", ""));
    }

    public static String getPcUserAgent(Context ctx) {
        return readUserAgentOrDefault(ctx, StringDecoder.decode("", ""));
    }

    /**
     * Suffix appended to the base keys in getSuffixedUserAgent and getUserAgent.
     */
    private static String getUserAgentSuffixKey() {
        return StringDecoder.decode("", "");
    }

    /**
     * Unlike the other agent getters, this falls back to a fixed string rather than the built
     * default and applies no placeholder substitution.
     */
    public static String getFallbackUserAgent(Context ctx) {
        String value = "";
        if (ctx != null) {
            value = RemoteHostingConfig.getInstance().getString2(ctx,
                    StringDecoder.decode("", ""), "");
        }
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode("",
                    "");
        }
        return value;
    }

    public static boolean isFlagBEnabled(Context ctx) {
        // Same tri-state caching as isFlagAEnabled, but the remote default is true, so a missing
        // setting counts as enabled.
        if (cachedFlagB == 0) {
            cachedFlagB = RemoteHostingConfig.getInstance().getBoolean(ctx,
                    StringDecoder.decode("", ""), true) ? 1 : -1;
        }
        return cachedFlagB == 1;
    }

    private static boolean isVersionFlagEnabled(Context ctx) {
        // Reads an int with default 1. A stored 0 is turned into 1, which keeps 0 meaning not
        // loaded and makes 0 count as enabled. Any other value, such as 2 or -1, turns off release
        // substitution.
        if (cachedVersionFlag == 0) {
            cachedVersionFlag = RemoteHostingConfig.getInstance().getInt(ctx,
                    StringDecoder.decode("", ""), 1);
            if (cachedVersionFlag == 0) {
                cachedVersionFlag = 1;
            }
        }
        return cachedVersionFlag == 1;
    }

    /**
     * Uses String.matches, so a pattern must cover the whole value: for value abc, pattern a.c
     * matches but b does not. An empty value or pattern list gives false, and malformed JSON or an
     * invalid regex is caught and ends the scan with false.
     */
    public static boolean matchesAnyPattern(String value, String jsonArrayStr) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(jsonArrayStr)) {
                org.json.JSONArray arr = new org.json.JSONArray(jsonArrayStr);
                for (int i = 0; i < arr.length(); i++) {
                    String pattern = arr.optString(i);
                    if (!TextUtils.isEmpty(pattern) && value.matches(pattern)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }
}
