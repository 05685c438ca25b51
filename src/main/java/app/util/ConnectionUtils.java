package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.download.DownloadHelper;
import app.download.DownloadTaskHelper;
import app.hosting.RemoteHostingConfig;
import app.model.MediaItem;
import app.page.PageRequest;

/**
 * Site rules for urls and the hand-over of what the page scripts found.
 *
 * Each rule answers whether a url belongs to the sites the rule names; the sites come from the
 * remote config as one regex per rule (key {@code "rule_" + rule name}). A rule without a regex
 * matches nothing.
 *
 * The save helpers pass results from the page bridge to the page-media store
 * ({@link DownloadHelper}).
 */
public class ConnectionUtils {

    static boolean matchesRule(Context context, String rule, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String regex = RemoteHostingConfig.getInstance().getConfigString(context, "rule_" + rule, "");
        if (TextUtils.isEmpty(regex)) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(url).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    // ---- page-media hand-over ----

    /** The page's list of found media (an empty list releases the entries held back for it). */
    public static void saveItems(Activity activity, String pageUrl, String source, List<MediaItem> items, Object callback) {
        DownloadHelper.getInstance().updateEntries(activity, pageUrl, items);
    }

    /** One direct link found for the page, added as a download that starts by itself. */
    public static void saveRecord(Activity activity, String pageUrl, String url, String title) {
        DownloadHelper.getInstance().addSimpleDownload(activity, url, pageUrl, title);
    }

    /** One file link found for the page. */
    public static void saveDrink(Activity activity, String pageUrl, String extra, String title, String url) {
        DownloadHelper.getInstance().addDownloadWithFile(activity, url, pageUrl, title, extra);
    }

    /** Forgets what was found for the page. */
    public static void resetUrlState(String pageUrl) {
        DownloadHelper.getInstance().clearEntriesFor(pageUrl);
    }

    /** Loads a record's page again (off screen) to find a fresh link. */
    public static void startPage(Context context, PageRequest request) {
        WebTaskRunner.getInstance().enqueue(context, request);
    }

    /** The page bridge's key is set. */
    public static boolean isValidKey(String key) {
        return !TextUtils.isEmpty(key);
    }

    // ---- rules ----

    public static boolean isNetworkAllowed(Context context, String url) {
        return matchesRule(context, "script_pages", url);
    }

    public static boolean isNetworkBlocked(Context context, String url) {
        return matchesRule(context, "blocked_pages", url);
    }

    /** Pages whose direct finds are taken at once (not held back for the page script). */
    public static boolean isLargeFile(String url) {
        return matchesRule(DownloadTaskHelper.getAppContext(), "direct_pages", url);
    }

    public static boolean isBlockedUrl(Context context, String url) {
        return matchesRule(context, "blocked_urls", url);
    }

    public static boolean isPausedUrl(Context context, String url) {
        return matchesRule(context, "paused_urls", url);
    }

    public static boolean isExcludedUrl(Context context, String url) {
        return matchesRule(context, "excluded_urls", url);
    }

    public static boolean isExcluded(Context context, String url) {
        return matchesRule(context, "wifi_only_pages", url);
    }

    public static boolean isPageActive(Context context, String url) {
        return matchesRule(context, "partial_ok_pages", url);
    }

    public static boolean isConnectedTo(Context context, String url) {
        return matchesRule(context, "extra_param_pages", url);
    }

    public static boolean isAllowed(Context context, String url) {
        return matchesRule(context, "allowed", url);
    }

    /** Pages whose downloads the player may check again (and offer to re-download) after a play error. */
    public static boolean isDownloadAllowed(Context context, String url) {
        return matchesRule(context, "download_check_pages", url);
    }

    public static boolean isHostReachable(Context context, String host) {
        return matchesRule(context, "reachable_hosts", host);
    }

    public static boolean isReachable(Context context, String url) {
        return matchesRule(context, "reachable", url);
    }

    public static boolean isSourceAllowed(Context context, String url) {
        return matchesRule(context, "source_allowed", url);
    }

    public static boolean isSupported(Context context, String url) {
        return matchesRule(context, "supported", url);
    }

    public static boolean isSupportedUrl(Context context, String url) {
        return matchesRule(context, "supported_url", url);
    }

    public static boolean isValidUrl(Context context, String url) {
        return matchesRule(context, "valid_url", url);
    }

    public static boolean isVideoPage(Context context, String url) {
        return matchesRule(context, "video_page", url);
    }

    public static boolean isInstalled(Context context, String url) {
        return matchesRule(context, "timestamp_name_pages", url);
    }

    public static boolean isPreferred(Context context, String text) {
        return matchesRule(context, "preferred_suggestions", text);
    }

    public static boolean isCommonSuccess(Context context, String message) {
        return matchesRule(context, "common_success", message);
    }

    public static boolean shouldInjectPrimary(Context context, String url) {
        return matchesRule(context, "inject_primary", url);
    }

    public static boolean shouldInjectTertiary(Context context, String url) {
        return matchesRule(context, "inject_tertiary", url);
    }

    public static boolean shouldInjectQuaternary(Context context, String url) {
        return matchesRule(context, "inject_quaternary", url);
    }

    public static boolean shouldInjectScript(Context context, String url) {
        return matchesRule(context, "inject_script", url);
    }

    public static boolean shouldHandleD(Context context, String url) {
        return matchesRule(context, "handle_d", url);
    }

    public static boolean matchesRuleA(Context context, String url) {
        return matchesRule(context, "rule_a", url);
    }

    public static boolean matchesPrimaryFeature(Context context, String url) {
        return matchesRule(context, "feature_1", url);
    }

    public static boolean matchesSecondaryFeature(Context context, String url) {
        return matchesRule(context, "feature_2", url);
    }

    public static boolean matchesTertiaryFeature(Context context, String url) {
        return matchesRule(context, "feature_3", url);
    }

    public static boolean matchesQuaternaryFeature(Context context, String url) {
        return matchesRule(context, "feature_4", url);
    }

    public static boolean matchesQuinaryFeature(Context context, String url) {
        return matchesRule(context, "feature_5", url);
    }

    public static boolean matchesSenaryFeature(Context context, String url) {
        return matchesRule(context, "feature_6", url);
    }

    public static boolean matchesSeptenaryFeature(Context context, String url) {
        return matchesRule(context, "feature_7", url);
    }

    public static boolean matchesOctonaryFeature(Context context, String url) {
        return matchesRule(context, "feature_8", url);
    }

    public static boolean matchesNonaryFeature(Context context, String url) {
        return matchesRule(context, "feature_9", url);
    }

    public static boolean matchesDecimalFeature(Context context, String url) {
        return matchesRule(context, "feature_10", url);
    }
}
