/*
 * Turns typed input into an address to load. Input that matches a scheme pattern is returned with
 * its scheme lowercased, a bare web address with no spaces is completed by URLUtil.guessUrl, and
 * other text becomes a search URL only when forceSearch is set, or "" otherwise.
 */
package app.util;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res2.StringDecoder;

public class UrlNormalizer {

    public static final String searchUrl = StringDecoder.decode("", "");
    private static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""));

    public static String normalizeInput(String unfilteredURL, boolean forceSearch, String urlPrefix) {
        String url = unfilteredURL.trim();
        // Spaces are checked after trimming, so only inner spaces count.
        boolean containsSpace = url.indexOf(' ') != -1;
        Matcher matcher = urlPattern.matcher(url);
        if (matcher.matches()) {
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            // Group 1 is taken as the scheme and group 2 as the rest; the address is rebuilt only
            // when the scheme has uppercase letters.
            if (!lcScheme.equals(scheme)) {
                url = lcScheme + matcher.group(2);
            }
            if (containsSpace && Patterns.WEB_URL.matcher(url).matches()) {
                // Inner spaces are replaced only when the whole text still matches WEB_URL.
                url = url.replace(" ", StringDecoder.decode("", ""));
            }
            return passThrough(url);
        }

        if (!containsSpace && Patterns.WEB_URL.matcher(url).matches()) {
            String fullUrl = URLUtil.guessUrl(url);
            return passThrough(fullUrl);
        }
        if (forceSearch) {
            // composeSearchUrl puts the encoded input into urlPrefix in place of searchUrl.
            String queryUrl = URLUtil.composeSearchUrl(url, urlPrefix, searchUrl);
            return passThrough(queryUrl);
        }
        // An empty string means no address could be formed.
        return "";
    }

    public static String passThrough(String url) {
        return url;
    }

}
