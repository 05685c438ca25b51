package app.util;

import android.content.Context;

/**
 * Site rule for the download connections (HttpConnection.HttpConnectionFactory): a url is
 * "blocked" when the remote rule {@code "rule_connection_blocked"} names it. Blocked urls are
 * fetched with the client built from the application's OkHttp builder, the others with the
 * factory's own client over the platform trust manager. Without a rule nothing is blocked.
 */
public class BlockFilter {

    public static boolean isNotBlocked(Context context, String url) {
        return !ConnectionUtils.matchesRule(context, "connection_blocked", url);
    }
}
