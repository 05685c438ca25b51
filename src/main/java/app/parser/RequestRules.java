package app.parser;

import android.content.Context;
import android.net.Uri;

import app.hosting.RemoteHostingConfig;
import app.res2.StringDecoder;

/**
 * Per-site request header values and extra URL patterns for CoreService, read from the remote config.
 */
public class RequestRules {

    private static String read(Context context, String key) {
        return context == null ? "" : RemoteHostingConfig.getInstance().getString2(context, key, "");
    }

    public static String linkPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String compactPatternAlt(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String viewVideoHeaderValue(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String videoViewHeaderValue(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String shortHeaderValue(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String contentHeaderValue(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /** The header value configured for the site whose rule matches the page URL; "" when none does. */
    public static String headerValueFor(Context context, String url) {
        return read(context, StringDecoder.decode("", "") + (url == null ? "" : Uri.parse(url).getHost()));
    }
}
