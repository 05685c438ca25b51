/*
 * Decides whether a URL is filtered or listed, using keyword lists and patterns from RemoteConfig.
 * isRestricted matches three keywords and a host pattern. For the domestic region with the network
 * check enabled, it then asks ConnectionUtils as a second step. The other checks split remote
 * keyword strings on a separator and test the URL or its base host, and any exception while
 * reading or splitting a list counts as no match.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.util.RemoteConfig;
import app.download.UrlTypeChecker;
import app.util.ConnectionUtils;
import app.res2.StringDecoder;

public class KeywordFilter {

    private static KeywordFilter instance;

    /**
     * The instance is created on the first call and holds no fields, so every caller gets the same
     * behaviour.
     */
    public static KeywordFilter getInstance() {
        if (instance == null) {
            instance = new KeywordFilter();
        }
        return instance;
    }

    /**
     * 是否被过滤
     */
    public boolean isRestricted(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return false;

        boolean result = false;
        // Only the URL is lowercased before the keyword checks, and an empty keyword from
        // RemoteConfig matches any URL.
        if (url.toLowerCase().contains(getThirdKeyword(context))
                || url.toLowerCase().contains(getFirstKeyword(context))
                || url.toLowerCase().contains(getSecondKeyword(context))
                || RemoteConfig.matchesHostPattern(context, url)) {
            result = true;
        }

        // The ConnectionUtils check runs only when nothing above matched, the remote switch does
        // not disable it, and AppUtils reports the domestic region.
        if (!RemoteConfig.isNetworkCheckDisabled(context) && !result && AppUtils.isDomesticRegion(context)) {
            result = ConnectionUtils.isNetworkAllowed(context, url)
                    || ConnectionUtils.isNetworkBlocked(context, url);
        }
        return result;
    }

    /**
     * 是否是收录的链接
     */
    public boolean isListed(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        // UrlTypeChecker support is checked first; RemoteConfig is asked only if that check fails.
        boolean result = UrlTypeChecker.getInstance().isSupportedUrl(url) || RemoteConfig.isListedUrl(context, url);
        return result;
    }

    /**
     * 自定义 动态收录规则
     */
    public boolean containsListedKeyword(Context context, String url){
        try {
            String[] keywords = RemoteConfig.getListedKeywords(context).split(StringDecoder.decode(
                    "", ""));
            for (String data : keywords) {
                // A keyword counts only when NoticeHelper.isRootUrl also accepts the URL; empty
                // entries, such as those left by a trailing separator, are skipped.
                if (!TextUtils.isEmpty(data) && url.contains(data) && NoticeHelper.isRootUrl(url)) {
                    return true;
                }
            }
            keywords = RemoteConfig.getExtraListedKeywords(context).split(StringDecoder.decode(
                    "", ""));
            // The extra list is searched only if the first list had no match, under the same
            // rules.
            for (String data : keywords) {
                if (!TextUtils.isEmpty(data) && url.contains(data) && NoticeHelper.isRootUrl(url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getFirstKeyword(Context context) {
        return RemoteConfig.getFirstFilterKeyword(context);
    }

    public String getSecondKeyword(Context context) {
        return RemoteConfig.getSecondFilterKeyword(context);
    }

    public String getThirdKeyword(Context context) {
        return RemoteConfig.getThirdFilterKeyword(context);
    }

    /**
     * 链接的基础域名是否包含隐藏关键字
     */
    public boolean containsHiddenKeyword(Context context, String url) {
        try {
            // Matching uses only the base host, so keywords in the path or query are ignored.
            String refKeysStr = NoticeHelper.getBaseHost(url);
            String[] refKeys = RemoteConfig.getHiddenKeywords(context).split(StringDecoder.decode(
                    "", ""));
            for (String data : refKeys) {
                if (!TextUtils.isEmpty(data) && refKeysStr.contains(data)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
