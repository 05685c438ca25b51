/*
 * Each public method here returns one site rule as a plain string, looked up in the remote hosting
 * config under a key that StringDecoder produces on that call. Every method goes through read, so
 * a rule comes back as "" when no Context is given or the key is absent. Callers must treat "" as
 * "not configured". No value is cached, compiled or checked in this class.
 */
package app.parser;

import android.content.Context;

import app.hosting.RemoteHostingConfig;
import app.res2.StringDecoder;

/**
 * Site rules for CoreService (URL patterns, hosts, request prefixes and header names), read from the remote config.
 */
public class UrlRules {

    /**
     * Shared by every accessor. The null check runs before the config singleton is touched, so a
     * caller without a Context gets "" rather than an exception. The "" default also covers a key
     * the config lacks. RequestRules keeps its own copy of this helper, so a change to the lookup
     * has to be made in both places.
     */
    private static String read(Context context, String key) {
        return context == null ? "" : RemoteHostingConfig.getInstance().getString2(context, key, "");
    }

    /**
     * Returns a host value, not a pattern. UrlParser.getHost builds scheme plus host, so comparing
     * the two only works if the configured value uses the same form.
     */
    public static String albumPageHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * The text comes back exactly as read. If a caller compiles it as a regex, an empty result
     * compiles to a pattern that matches at every position, so check for "" first.
     */
    public static String albumPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * An empty result can mean either a null Context or a missing key; this method does not tell
     * the two apart.
     */
    public static String apiAuthorization(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * apiHost and apiRequestPrefix are separate keys, so either can change on the remote side
     * without the other. Nothing here checks that they agree.
     */
    public static String apiHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String apiRequestPrefix(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String appPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String archivePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String audioPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String bookPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * Pairs with cachedRequestPrefix in the same way as apiHost and apiRequestPrefix; the two are
     * read independently.
     */
    public static String cachedHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String cachedRequestPrefix(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String catalogPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String chatPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String clipHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String collectionPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * RequestRules.compactPatternAlt reads a different key, so the two compact rules can hold
     * different values.
     */
    public static String compactPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String contentPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String contentTokenHeader(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String coursePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * Pairs with requestHeaderName by name only. Each is its own key, and either can come back ""
     * while the other is set.
     */
    public static String defaultRequestHeaderValue(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String documentPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * Each call decodes the key again and asks the config singleton afresh. A caller that needs
     * the value repeatedly can keep it in a local instead of calling in a loop.
     */
    public static String domainHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String embedPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String extraPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * A host string read like the other hosts. An empty result means the rule is not configured,
     * not that any host matches.
     */
    public static String feedHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String feedItemPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String filePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String formPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String galleryItemPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String galleryPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String gamePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String groupPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * Same lookup as the other host rules; "" when the key is missing or there is no Context.
     */
    public static String homeHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String homePathPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String hostedPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String imagePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String jsonPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String livePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * longPathHost and longPathRequestPrefix form another host-and-prefix pair with separate keys,
     * so either one alone can be "".
     */
    public static String longPathHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String longPathRequestPrefix(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String mediaPagePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String musicPagePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String musicPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String notePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String packagePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String pagePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * pathHost and searchPathHost are independent keys even though their names overlap.
     */
    public static String pathHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String postPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * primary, secondary and tertiary are three separate keys. This class gives them no order of
     * use or fallback between them.
     */
    public static String primaryPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String rawPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String reelPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * The header name that defaultRequestHeaderValue pairs with. Neither method reads the other's
     * key.
     */
    public static String requestHeaderName(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String searchPathHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String secondaryPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String seriesPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String shortPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String showPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String snippetPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String songPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String sourcePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String specialPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * Like every pattern here, the text is not validated. A malformed expression from the config
     * only fails where a caller compiles it.
     */
    public static String storyPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String streamPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String supportedPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String tertiaryPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String trackPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * trailerHost and trailerPattern are read separately, so a configured pattern can come with an
     * empty host.
     */
    public static String trailerHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String trailerPattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * videoMimeHost and videoTypeHost are different keys despite their similar names.
     */
    public static String videoMimeHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String videoPagePattern(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    public static String videoTypeHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

    /**
     * New rules follow the same one-line shape: a decoded key passed to read, with "" as the value
     * when nothing is found.
     */
    public static String viewHost(Context context) {
        return read(context, StringDecoder.decode("", ""));
    }

}
