package app.parser;

import android.net.Uri;
import android.text.TextUtils;

import app.res2.StringDecoder;

/**
 * Splits a media URL into the parts the size resolver and the sniffer use: the host it is served
 * from, the URL itself and the segment interval carried in its query.
 */
public class UrlParser {
    private final Uri uri;

    public UrlParser(String url) {
        uri = Uri.parse(url == null ? "" : url);
    }

    /** Scheme and host, the form CookieManager looks cookies up by. */
    public String getHost() {
        if (TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    public String getUrl() {
        return uri.toString();
    }

    /** The interval number from the URL's query; 0 when the URL has none. */
    public int getInterval() {
        try {
            String value = uri.isHierarchical() ? uri.getQueryParameter(StringDecoder.decode("", "")) : null;
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
