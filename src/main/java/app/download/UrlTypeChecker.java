/*
 * Decides whether a URL is supported by testing it against groups of decoded keywords and
 * prefix/suffix pairs. isSupportedUrl runs the private checks in a fixed order and returns true at
 * the first one that matches. Each check returns false for empty input and decodes its strings
 * again on every call. A single lazily created instance is reached through getInstance.
 */
package app.download;

import android.text.TextUtils;

import app.res2.StringDecoder;

public class UrlTypeChecker
{
    /**
     * Stays null until the first getInstance call.
     */
    private static UrlTypeChecker instance;

    private UrlTypeChecker() {}

    /**
     * Both ends of one pair must match together. A URL with prefix1 but suffix2 fails the first
     * rule and still needs prefix2 for the second.
     */
    private boolean matchesAnyPrefixSuffixPair(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String prefix1 = StringDecoder.decode("", "");
        String suffix1 = StringDecoder.decode("", "");
        String prefix2 = StringDecoder.decode("", "");
        String suffix2 = StringDecoder.decode("", "");
        String prefix3 = StringDecoder.decode("", "");
        String suffix3 = StringDecoder.decode("", "");
        if (url.startsWith(prefix1) && url.endsWith(suffix1)) return true;
        if (url.startsWith(prefix2) && url.endsWith(suffix2)) return true;
        return url.startsWith(prefix3) && url.endsWith(suffix3);
    }

    /**
     * Needs the decoded prefix and suffix together; either alone is not enough.
     */
    private boolean matchesPrefixSuffix(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String prefix = StringDecoder.decode("", "");
        String suffix = StringDecoder.decode("", "");
        return url.startsWith(prefix) && url.endsWith(suffix);
    }

    /**
     * All three keywords must appear somewhere in the URL, in any order.
     */
    private boolean containsTripleKeyword(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String kw1 = StringDecoder.decode("", "");
        String kw2 = StringDecoder.decode("", "");
        String kw3 = StringDecoder.decode("", "");
        return url.contains(kw1) && url.contains(kw2) && url.contains(kw3);
    }

    /**
     * The first two keywords each suffice anywhere in the URL. The third counts only as a prefix,
     * and only when the fourth also appears.
     */
    private boolean containsKeywordPrefix(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String kw1 = StringDecoder.decode("", "");
        String kw2 = StringDecoder.decode("", "");
        String kw3 = StringDecoder.decode("", "");
        String kw4 = StringDecoder.decode("", "");
        if (url.contains(kw1)) return true;
        if (url.contains(kw2)) return true;
        return url.startsWith(kw3) && url.contains(kw4);
    }

    /**
     * Three rules, any one of which is enough. The first two pair a containment test with an
     * ending test; the third needs both a starting and an ending match.
     */
    private boolean containsKeywordSuffix(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String kw1 = StringDecoder.decode("", "");
        String kw2 = StringDecoder.decode("", "");
        String kw3 = StringDecoder.decode("", "");
        String kw4 = StringDecoder.decode("", "");
        String kw5 = StringDecoder.decode("", "");
        String kw6 = StringDecoder.decode("", "");
        if (url.contains(kw1) && url.endsWith(kw2)) return true;
        if (url.contains(kw3) && url.endsWith(kw4)) return true;
        return url.startsWith(kw5) && url.endsWith(kw6);
    }

    /**
     * kw1 or kw2 alone suffices; kw3 counts only together with kw4.
     */
    private boolean containsAnyKeyword(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (TextUtils.isEmpty(url)) return false;
        String kw1 = StringDecoder.decode("", "");
        if (url.contains(kw1)) return true;
        String kw2 = StringDecoder.decode("", "");
        if (url.contains(kw2)) return true;
        String kw3 = StringDecoder.decode("", "");
        String kw4 = StringDecoder.decode("", "");
        if (url.contains(kw3) && url.contains(kw4)) return true;
        return false;
    }

    /**
     * Both keywords must appear, and the two matches may overlap in the URL.
     */
    private boolean containsDoubleKeyword(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String kw1 = StringDecoder.decode("", "");
        String kw2 = StringDecoder.decode("", "");
        return url.contains(kw1) && url.contains(kw2);
    }

    private boolean containsPairKeyword(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String kw1 = StringDecoder.decode("", "");
        String kw2 = StringDecoder.decode("", "");
        return url.contains(kw1) && url.contains(kw2);
    }

    private boolean matchesSecondaryPrefixSuffix(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String prefix = StringDecoder.decode("", "");
        String suffix = StringDecoder.decode("", "");
        return url.startsWith(prefix) && url.endsWith(suffix);
    }

    private boolean matchesTertiaryPrefixSuffix(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String prefix = StringDecoder.decode("", "");
        String suffix = StringDecoder.decode("", "");
        return url.startsWith(prefix) && url.endsWith(suffix);
    }

    /**
     * The constructor is private, so this is the only way to obtain the instance.
     */
    public static UrlTypeChecker getInstance() {
        if (instance == null) {
            instance = new UrlTypeChecker();
        }
        return instance;
    }

    /**
     * Null or empty input is rejected before any check runs. The remaining checks are combined
     * with OR, so the order only sets how many run before the first match. For example, a URL that
     * fits only the last prefix/suffix pair passes through nine false checks and is accepted by
     * matchesPrefixSuffix.
     */
    public boolean isSupportedUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (containsPairKeyword(url)) return true;
        if (containsDoubleKeyword(url)) return true;
        if (containsAnyKeyword(url)) return true;
        if (containsKeywordPrefix(url)) return true;
        if (matchesTertiaryPrefixSuffix(url)) return true;
        if (containsKeywordSuffix(url)) return true;
        if (matchesSecondaryPrefixSuffix(url)) return true;
        if (containsTripleKeyword(url)) return true;
        if (matchesAnyPrefixSuffixPair(url)) return true;
        return matchesPrefixSuffix(url);
    }
}
