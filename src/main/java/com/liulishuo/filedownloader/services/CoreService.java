/*
 * Resolves a web page address (the father URL) into a list of MediaItem entries and reports the
 * outcome to the listener held in ParseNotifier. startDownload checks the page URL against the URL
 * rules, works out the request URL to fetch, and marks that request as in flight. It then either
 * runs the asynchronous API parse or queues an intent for this JobIntentService. onHandleWork
 * passes the intent extras to resolveUrl, which fetches the request URL with OkHttp, picks request
 * headers and a parser from the first matching URL predicate, and always ends in notifyResult. Two
 * static flags and two static URL lists are shared across all calls; the lists are guarded by the
 * class lock.
 */
package com.liulishuo.filedownloader.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import com.liulishuo.filedownloader.vo.RetryObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.download.DownloadHelper;
import app.download.TokenBridge;
import app.logging.HttpLogger;
import app.model.MediaItem;
import app.parser.ApiSourceParser;
import app.parser.ApiVideoParser;
import app.parser.AsyncVideoParser;
import app.parser.Base64LinkParser;
import app.parser.CategorizedSourceParser;
import app.parser.DelayedSource;
import app.parser.DirectLinkSource;
import app.parser.DurationHtmlParser;
import app.parser.ElementExtractor;
import app.parser.EmbeddedJsonParser;
import app.parser.FallbackSearchParser;
import app.parser.HtmlExtractor;
import app.parser.HtmlJsonSearchParser;
import app.parser.HtmlListVideoParser;
import app.parser.HtmlPageParser;
import app.parser.HtmlSearchParser;
import app.parser.HtmlSourceParser;
import app.parser.HtmlSourceParser2;
import app.parser.HtmlSourceSearch;
import app.parser.HtmlStreamParser;
import app.parser.HtmlVideoParser;
import app.parser.IframeVideoSource;
import app.parser.ItemListParser;
import app.parser.JsonApiSource;
import app.parser.JsonApiVideoParser;
import app.parser.JsonArrayParser2;
import app.parser.JsonArraySourceParser;
import app.parser.JsonArrayVideoParser;
import app.parser.JsonDataParser;
import app.parser.JsonLdExtractor;
import app.parser.JsonPageParser;
import app.parser.JsonPlaylistParser;
import app.parser.JsonSourceParser;
import app.parser.JsonSourceSearch;
import app.parser.JsonStreamParser;
import app.parser.JsonVideoParser;
import app.parser.MetaExtractor;
import app.parser.MetaVideoParser;
import app.parser.NumberedSourceParser;
import app.parser.ParseNotifier;
import app.parser.PatternSourceParser;
import app.parser.PlayInfoParser;
import app.parser.RedirectingParser;
import app.parser.RegexExtractor;
import app.parser.RegexLinkParser;
import app.parser.RequestRules;
import app.parser.ScriptJsonExtractor;
import app.parser.ScriptJsonParser;
import app.parser.ScriptJsonVideoParser;
import app.parser.SearchParser;
import app.parser.SingleItemParser;
import app.parser.SingleSourceParser;
import app.parser.SiteParsers;
import app.parser.UrlRules;
import app.parser.VideoSearchParser;
import app.report.ErrorReporter;
import app.util.NoticeHelper;

/**
 * onHandleWork runs on the JobIntentService background thread, so resolveUrl's blocking network
 * call never runs on the main thread. The static startDownload entry points may be called from any
 * thread.
 */
public class CoreService extends JobIntentService {

    /**
     * These are process-wide flags. startDownload sets them, and they are cleared by resolveUrl's
     * finally, the onHandleWork catch, the async API callback and startDownload's
     * not-downloadable return.
     */
    public static boolean isResolving = false;
    /**
     * isJsonRequest is set only where startDownload rewrites a feed request with toJsonUrl.
     * isResolving is set only on the two API paths, synchronous and asynchronous.
     */
    public static boolean isJsonRequest = false;

    /**
     * Father URLs whose result has been reported. notifyResult adds to it, isProcessingUrl reads
     * it, and removeProcessingUrl or clearProcessingUrls empty it. It never holds an empty string
     * or a duplicate.
     */
    private static ArrayList<String> processingUrls = new ArrayList<>();
    /**
     * Request URLs that are dispatched and not yet reported. startDownload adds one just before
     * dispatch and skips any request already listed, so the same request is never queued twice at
     * once. notifyResult removes it again.
     */
    private static ArrayList<String> blockedUrls = new ArrayList<>();

    /**
     * Recreates the list if it is null. Empty URLs and URLs already present are ignored, so each
     * URL appears at most once.
     */
    private static synchronized void addProcessingUrl(String url) {
        if (processingUrls == null) {
            processingUrls = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(url) && !processingUrls.contains(url)) {
            processingUrls.add(url);
        }
    }

    /**
     * Unlike addProcessingUrl, this does not check for emptiness. It still skips duplicates, so
     * one removal in removeBlockedUrl is enough to unblock a URL.
     */
    private static synchronized void addBlockedUrl(String url) {
        if (blockedUrls == null) {
            blockedUrls = new ArrayList<>();
        }
        if (!blockedUrls.contains(url)) {
            blockedUrls.add(url);
        }
    }

    /**
     * A null list means nothing is blocked.
     */
    private static synchronized boolean isBlockedUrl(String url) {
        return blockedUrls != null && blockedUrls.contains(url);
    }

    // Replaces any query string with "?__a=1".
    public static String toJsonUrl(String url) {
        // Null or empty input returns an empty string rather than a bare "?__a=1".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int paramIndex = url.indexOf('?');
        return (paramIndex < 0 || paramIndex >= url.length())
                ? url + "?__a=1"
                : url.substring(0, paramIndex) + "?__a=1";
    }


    /**
     * Returns true only for a non-empty URL that notifyResult has recorded and that has not been
     * removed since.
     */
    public static synchronized boolean isProcessingUrl(String url) {
        return processingUrls != null && !TextUtils.isEmpty(url) && processingUrls.contains(url);
    }

    /**
     * Removes the single stored copy. Null or empty input, or a null list, leaves the list
     * unchanged.
     */
    public static synchronized void removeProcessingUrl(String url) {
        if (!TextUtils.isEmpty(url) && processingUrls != null) {
            processingUrls.remove(url);
        }
    }

    /**
     * notifyResult calls this with the request URL, so a later startDownload can send the same
     * request again.
     */
    private static synchronized void removeBlockedUrl(String url) {
        if (blockedUrls != null && !TextUtils.isEmpty(url)) {
            blockedUrls.remove(url);
        }
    }


    /**
     * The pattern predicates share one shape. An empty URL or an empty pattern gives false.
     * Otherwise the lowercased URL must match the whole pattern, because String.matches anchors
     * both ends. Patterns from UrlRules must therefore be written for lowercase text and must
     * cover the full URL.
     */
    public static boolean isVideoPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.videoPagePattern(context)) && url.toLowerCase().matches(UrlRules.videoPagePattern(context));
    }

    /**
     * Image URLs make isPreviewUrl true, so startDownload returns before any fetch.
     */
    public static boolean isImageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.imagePattern(context)) && url.toLowerCase().matches(UrlRules.imagePattern(context));
    }

    /**
     * When it matches the father URL, the HTTP logging interceptor is left off and
     * HtmlStreamParser is chosen.
     */
    public static boolean isAudioUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.audioPattern(context)) && url.toLowerCase().matches(UrlRules.audioPattern(context));
    }

    public static boolean isStreamUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.streamPattern(context)) && url.toLowerCase().matches(UrlRules.streamPattern(context));
    }

    /**
     * This is an unanchored substring test: the host text and "video/" may appear anywhere in the
     * URL, in either order, including inside the query.
     */
    public static boolean isVideoMimeUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.videoMimeHost(context))
                && url.toLowerCase().contains("video/");
    }


    /**
     * Routes to CategorizedSourceParser in resolveUrl.
     */
    public static boolean isArchiveUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.archivePattern(context)) && url.toLowerCase().matches(UrlRules.archivePattern(context));
    }

    public static boolean isDocumentUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.documentPattern(context)) && url.toLowerCase().matches(UrlRules.documentPattern(context));
    }

    /**
     * URLs on the cached host count only while a listener exists and reports its site enabled.
     * Otherwise this returns false, which also removes such URLs from isDownloadableUrl and from
     * every cached-host branch in startDownload and resolveUrl.
     */
    public static boolean isCachedUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().contains(UrlRules.cachedHost(context))) {
                return ParseNotifier.listener != null && ParseNotifier.listener.isSiteEnabled();
            }
        }
        return false;
    }
    /**
     * Both conditions must hold: the full pattern match on the lowercased URL, and a literal
     * "/content/" in the URL as given. startDownload relies on that segment to pull out the
     * content id.
     */
    public static boolean isContentUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.contentPattern(context))
                && url.toLowerCase().matches(UrlRules.contentPattern(context))
                && url.contains("/content/");
    }
    /**
     * Last-but-one branch in resolveUrl, handled by FallbackSearchParser.
     */
    public static boolean isFileUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.filePattern(context))
                && url.toLowerCase().matches(UrlRules.filePattern(context));
    }

    /**
     * Routes to ApiVideoParser in resolveUrl.
     */
    public static boolean isPackageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.packagePattern(context))
                && url.toLowerCase().matches(UrlRules.packagePattern(context));
    }

    public static boolean isAppUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.appPattern(context))
                && url.toLowerCase().matches(UrlRules.appPattern(context));
    }
    /**
     * Routes to EmbeddedJsonParser in resolveUrl.
     */
    public static boolean isMusicUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.musicPattern(context)) && url.toLowerCase().matches(UrlRules.musicPattern(context));
    }
    /**
     * Also applied to jsonStr and to the computed request URL in startDownload, not only to page
     * URLs.
     */
    public static boolean isFeedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.feedHost(context));
    }
    /**
     * Routes to HtmlListVideoParser in resolveUrl.
     */
    public static boolean isGalleryUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.galleryPattern(context)) && url.toLowerCase().matches(UrlRules.galleryPattern(context));
    }
    /**
     * Used only as an early exit in startDownload. That exit calls no notifyResult, so the
     * listener receives no onFinished for image or collection URLs.
     */
    private static boolean isPreviewUrl(Context context, String url) {
        return isImageUrl(context, url) || isCollectionUrl(context, url);
    }

    /**
     * For the father URL, this selects RequestRules.shortHeaderValue as the request header value.
     */
    public static boolean isShortUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.shortPattern(context)) && url.toLowerCase().matches(UrlRules.shortPattern(context));
    }
    public static boolean isLiveUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.livePattern(context)) && url.toLowerCase().matches(UrlRules.livePattern(context));
    }
    public static boolean isEmbedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.embedPattern(context)) && url.toLowerCase().matches(UrlRules.embedPattern(context));
    }
    /**
     * Gatekeeper used by startDownload and isDirectDownloadUrl. Excluded keywords are checked
     * first and override every predicate below. With no listener, nothing is excluded.
     */
    public static boolean isDownloadableUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // URLs containing any excluded keyword are never handled
        if (ParseNotifier.listener != null) {
            List<String> unsupportedUrls = ParseNotifier.listener.getExcludedKeywords();
            if (unsupportedUrls != null && unsupportedUrls.size() > 0) {
                for (int i = 0; i < unsupportedUrls.size(); i++) {
                    if (url.toLowerCase().contains(unsupportedUrls.get(i).toLowerCase())) {
                        return false;
                    }
                }
            }
        }
        // Any single match accepts the URL. Because the result is a plain OR, the order only
        // changes how many rules are evaluated. Most of these predicates also select a parser in
        // resolveUrl; a URL accepted only through one without a branch there is still fetched, but
        // yields an empty list.
        return isMusicPageUrl(context, url) || isFeedItemUrl(context, url) || isSourceUrl(context, url) || isLongPathUrl(context, url) || isVideoMimeUrl(context, url)
                || isEmbedUrl(context, url) || isSearchPathUrl(context, url) || isVideoTypeUrl(context, url) || isViewVideoUrl(context, url)
                || isShowUrl(context, url) || isVideoViewPath(context, url) || isClipUrl(context, url) || isDomainUrl(context, url) || isApiUrl(context, url)
                || isAlbumPageUrl(context, url) || isFeedUrl(context, url) || isCachedUrl(context, url)
                || isVideoPathUrl(context, url) || isAlbumUrl(context, url) || isReelUrl(context, url) || isSupportedUrl(context, url)
                || isTertiaryUrl(context, url) || isHomePathUrl(context, url)
                || isAudioUrl(context, url) || isSecondaryUrl(context, url)
                || isShortUrl(context, url) || isVideoPageUrl(context, url)
                || isCompactUrl(context, url) || isSeriesUrl(context, url) || isRawUrl(context, url)
                || isContentUrl(context, url) || isExtraUrl(context, url) || isDocumentUrl(context, url)
                || isMusicUrl(context, url) || isSpecialUrl(context, url) || isTrailerUrl(context, url)
                || isPageUrl(context, url) || isTrackUrl(context, url) || isGalleryItemUrl(context, url)
                || isArchiveUrl(context, url) || isPostUrl(context, url) || isGameUrl(context, url)
                || isStoryUrl(context, url) || isChatUrl(context, url) || isCourseUrl(context, url) ||  isMediaPageUrl(context, url)
                || isImageUrl(context, url) || isCollectionUrl(context, url) || isLiveUrl(context, url)
                || isFormUrl(context, url)
                || isHostedUrl(context, url) || isPackageUrl(context, url) || isNoteUrl(context, url) || isPrimaryUrl(context, url)
                || isSongUrl(context, url) || isGalleryUrl(context, url) || isSnippetUrl(context, url)
                || isFileUrl(context, url) || isBookUrl(context, url) || isCatalogUrl(context, url)
        ;
    }

    /**
     * Routes to HtmlExtractor in resolveUrl.
     */
    public static boolean isHostedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.hostedPattern(context))
                && url.toLowerCase().matches(UrlRules.hostedPattern(context));
    }
    /**
     * Routes to ScriptJsonVideoParser in resolveUrl.
     */
    public static boolean isPostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.postPattern(context))
                && url.toLowerCase().matches(UrlRules.postPattern(context));
    }

    public static boolean isGroupUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.groupPattern(context)) && url.toLowerCase().matches(UrlRules.groupPattern(context));
    }

    public static boolean isSongUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.songPattern(context)) && url.toLowerCase().matches(UrlRules.songPattern(context));
    }
    public static boolean isAlbumUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.albumPattern(context)) && url.toLowerCase().matches(UrlRules.albumPattern(context));
    }

    /**
     * Matches on either test: the host substring, or the full trailer pattern.
     */
    public static boolean isTrailerUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && (url.toLowerCase().contains(UrlRules.trailerHost(context)) || url.toLowerCase().matches(UrlRules.trailerPattern(context)));
    }

    public static boolean isBookUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.bookPattern(context)) && url.toLowerCase().matches(UrlRules.bookPattern(context));
    }

    /**
     * Routes to JsonArrayParser2 in resolveUrl.
     */
    public static boolean isReelUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.reelPattern(context))
                && url.toLowerCase().matches(UrlRules.reelPattern(context));
    }
    /**
     * The host and "/view_video" may appear anywhere, independently. isVideoViewPath instead
     * requires "/view_video" directly after its host.
     */
    public static boolean isViewVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.viewHost(context))
                && url.toLowerCase().contains("/view_video");
    }

    /**
     * A looser form of isViewVideoUrl that checks only the host; isPlayableUrl uses it.
     */
    public static boolean isViewUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.viewHost(context));
    }

    /**
     * Requires the home host immediately followed by "/view_video". A match selects
     * RequestRules.videoViewHeaderValue in resolveUrl.
     */
    public static boolean isVideoViewPath(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.homeHost(context) + "/view_video");
    }
    public static boolean isHomeUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.homeHost(context));
    }
    /**
     * True when any of the four substring tests matches. No pattern is involved.
     */
    public static boolean isPlayableUrl(Context context, String url) {
        return isViewUrl(context, url) || isPathContainsUrl(context, url) || isTopicUrl(context, url) || isDomainContainsUrl(context, url);
    }

    public static boolean isSeriesUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.seriesPattern(context))
                && url.toLowerCase().matches(UrlRules.seriesPattern(context));
    }
    /**
     * Routes to MetaVideoParser, along with the view-video checks.
     */
    public static boolean isClipUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.clipHost(context));
    }
    /**
     * Runs the same clipHost substring test as isClipUrl, so both return the same result for every
     * input.
     */
    public static boolean isTopicUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.clipHost(context));
    }

    /**
     * Collection URLs are treated as previews and stopped early by startDownload.
     */
    public static boolean isCollectionUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.collectionPattern(context)) && url.toLowerCase().matches(UrlRules.collectionPattern(context));
    }

    /**
     * The ternary binds after the &&, so the condition is (downloadable && anyListed). The result
     * is true only for a downloadable URL that matches none of the listed predicates. For example,
     * a downloadable feed URL gives false, and a non-downloadable URL gives false through the else
     * branch.
     */
    public static boolean isDirectDownloadUrl(Context context, String url) {
        boolean downloadable = isDownloadableUrl(context, url);
        return downloadable && (isLongPathUrl(context, url) || isVideoMimeUrl(context, url) || isEmbedUrl(context, url) || isApiUrl(context, url)
                || isAlbumPageUrl(context, url) || isFeedUrl(context, url) || isCachedUrl(context, url)
                || isSeriesUrl(context, url) || isRawUrl(context, url) || isTrailerUrl(context, url) || isGalleryItemUrl(context, url)) ? false : downloadable;
    }
    /**
     * Same substring shape as isVideoMimeUrl, but with a different host rule; it routes to
     * JsonDataParser.
     */
    public static boolean isVideoTypeUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.videoTypeHost(context))
                && url.toLowerCase().contains("video/");
    }
    /**
     * For a match, startDownload points the request at the same URL with "/baixar" appended.
     */
    public static boolean isMediaPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.mediaPagePattern(context))
                && url.toLowerCase().matches(UrlRules.mediaPagePattern(context));
    }
    /**
     * True for an API-host URL or a feed URL.
     */
    public static boolean isChannelUrl(Context context, String url) {
        return isApiUrl(context, url) || isFeedUrl(context, url);
    }
    /**
     * Routes to JsonArrayVideoParser in resolveUrl.
     */
    public static boolean isAlbumPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.albumPageHost(context));
    }
    /**
     * Stricter than isPathContainsUrl: the path host must be followed directly by "/video/".
     */
    public static boolean isVideoPathUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.pathHost(context) + "/video/");
    }
    /**
     * Reads its pattern from RequestRules rather than UrlRules.
     */
    public static boolean isLinkUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(RequestRules.linkPattern(context))
                && url.toLowerCase().matches(RequestRules.linkPattern(context));
    }
    public static boolean isTrackUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.trackPattern(context))
                && url.toLowerCase().matches(UrlRules.trackPattern(context));
    }
    /**
     * Accepts URLs containing the domain host, except those whose tail is the host string followed
     * by "com" or "com/". That tail test runs on the URL as given, not lowercased.
     */
    public static boolean isDomainUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.domainHost(context))
                && !url.endsWith(UrlRules.domainHost(context) + "com/")
                && !url.endsWith(UrlRules.domainHost(context) + "com");
    }
    public static boolean isDomainContainsUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.domainHost(context));
    }
    public static boolean isPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.pagePattern(context))
                && url.toLowerCase().matches(UrlRules.pagePattern(context));
    }
    /**
     * An API-host father URL gets an Authorization header instead of the request header value. It
     * also takes the video-id path, or the async path, in startDownload.
     */
    public static boolean isApiUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.apiHost(context));
    }
    public static boolean isFormUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.formPattern(context)) && url.toLowerCase().matches(UrlRules.formPattern(context));
    }
    /**
     * Besides the host, the URL must be longer than 18 characters. An 18-character URL containing
     * the host still fails.
     */
    public static boolean isLongPathUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.longPathHost(context))
                && url.length() > 18;
    }
    /**
     * Routes to ElementExtractor in resolveUrl.
     */
    public static boolean isGalleryItemUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.galleryItemPattern(context))
                && url.toLowerCase().matches(UrlRules.galleryItemPattern(context));
    }

    public static boolean isHomePathUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.homePathPattern(context))
                && url.toLowerCase().matches(UrlRules.homePathPattern(context));
    }
    /**
     * Matches either the UrlRules compact pattern or the RequestRules alternative; an empty
     * pattern skips only its own test.
     */
    public static boolean isCompactUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!TextUtils.isEmpty(UrlRules.compactPattern(context))
                && url.toLowerCase().matches(UrlRules.compactPattern(context))) {
            return true;
        }
        return !TextUtils.isEmpty(RequestRules.compactPatternAlt(context))
                && url.toLowerCase().matches(RequestRules.compactPatternAlt(context));
    }
    /**
     * Routes to JsonApiSource in resolveUrl.
     */
    public static boolean isSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.sourcePattern(context))
                && url.toLowerCase().matches(UrlRules.sourcePattern(context));
    }
    public static boolean isSnippetUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.snippetPattern(context))
                && url.toLowerCase().matches(UrlRules.snippetPattern(context));
    }
    public static boolean isFeedItemUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.feedItemPattern(context))
                && url.toLowerCase().matches(UrlRules.feedItemPattern(context));
    }
    public static boolean isCatalogUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.catalogPattern(context))
                && url.toLowerCase().matches(UrlRules.catalogPattern(context));
    }
    public static boolean isMusicPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.musicPagePattern(context))
                && url.toLowerCase().matches(UrlRules.musicPagePattern(context));
    }
    public static boolean isChatUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.chatPattern(context))
                && url.toLowerCase().matches(UrlRules.chatPattern(context));
    }
    public static boolean isStoryUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.storyPattern(context))
                && url.toLowerCase().matches(UrlRules.storyPattern(context));
    }
    public static boolean isGameUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.gamePattern(context))
                && url.toLowerCase().matches(UrlRules.gamePattern(context));
    }
    public static boolean isCourseUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.coursePattern(context))
                && url.toLowerCase().matches(UrlRules.coursePattern(context));
    }
    public static boolean isNoteUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.notePattern(context))
                && url.toLowerCase().matches(UrlRules.notePattern(context));
    }
    /**
     * A substring test on the search-path host; a match routes to HtmlSourceSearch.
     */
    public static boolean isSearchPathUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(UrlRules.searchPathHost(context));
    }
    public static boolean isShowUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(UrlRules.showPattern(context)) && url.toLowerCase().matches(UrlRules.showPattern(context));
    }
    public static boolean isPathContainsUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(UrlRules.pathHost(context));
    }
    /**
     * Unlike most pattern checks, this one does not test the pattern for emptiness first.
     */
    public static boolean isSpecialUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                &&  url.toLowerCase().matches(UrlRules.specialPattern(context));
    }

    public static boolean isExtraUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                &&  url.toLowerCase().matches(UrlRules.extraPattern(context));
    }
    /**
     * Empties the reported-URL set without touching blockedUrls.
     */
    public static synchronized void clearProcessingUrls() {
        if (processingUrls != null) {
            processingUrls.clear();
        }
    }

    public static boolean isPrimaryUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.primaryPattern(context))
                && url.toLowerCase().matches(UrlRules.primaryPattern(context));
    }

    public static boolean isSecondaryUrl(Context context, String url) {
    return !TextUtils.isEmpty(url)
            && !TextUtils.isEmpty(UrlRules.secondaryPattern(context))
            && url.toLowerCase().matches(UrlRules.secondaryPattern(context));
}

    /**
     * Part of isDownloadableUrl and isDirectDownloadUrl; resolveUrl has no branch for it.
     */
    public static boolean isRawUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().matches(UrlRules.rawPattern(context));
    }
    public static boolean isTertiaryUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.tertiaryPattern(context))
                && url.toLowerCase().matches(UrlRules.tertiaryPattern(context));
    }
    public static boolean isUnsupported(Context context, String url) {
        return false;
    }
    /**
     * Reads the extras written by startDownload. Both URLs must be non-empty for any work to
     * happen; otherwise the intent is dropped without notifyResult, so its request URL stays in
     * blockedUrls.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        if (null == intent) {
            return;
        }
        try {
            String title = intent.getStringExtra("title");
            String fatherUrl = intent.getStringExtra("father_url");
            String requestUrl = intent.getStringExtra("request_url");
            // Senders other than startDownload may omit the retry object, so a fresh one is used
            // and onFinished always receives a non-null value.
            RetryObj retryObj = (RetryObj) intent.getSerializableExtra("retryObj");
            if (retryObj == null) {
                retryObj = new RetryObj();
            }
            if (!TextUtils.isEmpty(fatherUrl) && !TextUtils.isEmpty(requestUrl)) {
                resolveUrl(title, fatherUrl, requestUrl, retryObj);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // resolveUrl handles its own exceptions, so this catch mainly covers failures while
            // reading extras. The flags are cleared here so a failed job does not leave them set.
            ErrorReporter.getInstance().report(this, e);
            isResolving = false;
            isJsonRequest = false;
        }
    }

    /**
     * The whole lowercased URL must match the JSON pattern.
     */
    public static boolean isJsonUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().matches(UrlRules.jsonPattern(context));
    }

    /**
     * Performs one blocking GET of requestUrl. Request headers are chosen from fatherUrl; on
     * success the body goes to the first parser whose predicate matches fatherUrl. The finally
     * block always reports through notifyResult, with an empty list when the call, the status code
     * or parsing fails.
     */
    private void resolveUrl(String title, String fatherUrl, String requestUrl, RetryObj retryObj) {
        List<MediaItem> videoList = new ArrayList<>();
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Connect, read and write each allow 30 seconds.
            clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
            // The logging interceptor is attached only when the father URL matches none of these
            // seven predicates.
            if (!isDomainUrl(this, fatherUrl) && !isLongPathUrl(this, fatherUrl) && !isApiUrl(this, fatherUrl) && !isCachedUrl(this, fatherUrl) && !isShowUrl(this, fatherUrl) && !isAudioUrl(this, fatherUrl) && !isBookUrl(this, fatherUrl)) {
                clientBuilder.addInterceptor(new HttpLogger());
            }
            clientBuilder.followRedirects(true);
            OkHttpClient client = clientBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(requestUrl);
            // API-host pages receive only the Authorization header. The request-header branch
            // below is skipped entirely for them.
            if (isApiUrl(this, fatherUrl)) {
                builder.header("Authorization", UrlRules.apiAuthorization(this));
            } else {
                // The header value is chosen by the first matching case, in this order:
                // view-video, video-view path, short, content, then RequestRules.headerValueFor.
                // An empty result falls back to the default value.
                String cookie = "";
                if (isViewVideoUrl(this, fatherUrl)) {
                    cookie = RequestRules.viewVideoHeaderValue(this);
                } else if (isVideoViewPath(this, fatherUrl)) {
                    cookie = RequestRules.videoViewHeaderValue(this);
                } else if (isShortUrl(this, fatherUrl)) {
                    cookie = RequestRules.shortHeaderValue(this);
                } else if (isContentUrl(this, fatherUrl)) {
                    cookie = RequestRules.contentHeaderValue(this);
                    // The content token header is added only when TokenBridge holds a non-empty
                    // token.
                    if (!TextUtils.isEmpty(TokenBridge.token)) {
                        builder.header(UrlRules.contentTokenHeader(this), TokenBridge.token);
                    }
                } else {
                    cookie = RequestRules.headerValueFor(this, fatherUrl);
                    if (isTrackUrl(this, fatherUrl)) {
                        // Setting Accept-Encoding explicitly asks for an uncompressed body, and
                        // OkHttp then skips its own transparent gzip handling.
                        builder.header("Accept-Encoding", "identity");
                    } else if (isCachedUrl(this, fatherUrl)) {
                        // Request.Builder.header replaces any earlier value with the same name. If
                        // requestHeaderName is also "Cookie", the header set just below overwrites
                        // this locale value.
                        builder.header("Cookie", "locale=en_US");
                    }
                }
                cookie = TextUtils.isEmpty(cookie) ? UrlRules.defaultRequestHeaderValue(this) : cookie;
                builder.header(UrlRules.requestHeaderName(this), cookie);
            }
            // execute blocks until response headers arrive. Network failures throw here and go to
            // the catch, with videoList still empty.
            Response response = client.newCall(builder.build()).execute();
            if (response.isSuccessful()) {
                // ResponseBody.string reads the whole body into memory and closes it, so the
                // successful path needs no separate close.
                String content = response.body().string();
                // Pick the parser that matches the page URL
                if (isMusicPageUrl(this, fatherUrl)
                || isFeedItemUrl(this, fatherUrl)) {
                    // Only the first matching branch runs. For example, a URL matching both
                    // isShowUrl and isSourceUrl goes to ApiSourceParser. Reordering branches
                    // changes which parser handles such overlaps, and a URL matching no branch
                    // keeps the empty list.
                    videoList = new SearchParser().search(this, title, fatherUrl, content);
                } else if (isViewVideoUrl(this, fatherUrl) || isClipUrl(this, fatherUrl) || isVideoViewPath(this, fatherUrl)) {
                    videoList = new MetaVideoParser().parseVideos(this, title, fatherUrl, content);
                } else if (isShowUrl(this, fatherUrl)) {
                    videoList = new ApiSourceParser().parseApiResponse(this, title, fatherUrl, content);
                } else if (isSourceUrl(this, fatherUrl)) {
                    videoList = new JsonApiSource().getVideos(this, title, fatherUrl, content);
                } else if (isLongPathUrl(this, fatherUrl)) {
                    // The father URL is passed twice here, once as the page URL and again as an
                    // extra argument.
                    videoList = new JsonPageParser().search(this, title, fatherUrl, content, fatherUrl, true);
                } else if (isVideoMimeUrl(this, fatherUrl)) {
                    videoList = new JsonVideoParser().parseVideos(this, title, fatherUrl, content);
                } else if (isEmbedUrl(this, fatherUrl)) {
                    videoList = new RedirectingParser().parseResults(this, title, fatherUrl, content);
                } else if (isSearchPathUrl(this, fatherUrl)) {
                    videoList = new HtmlSourceSearch().searchHtml(this, title, fatherUrl, content);
                } else if (isDomainUrl(this, fatherUrl)) {
                    videoList = new HtmlSourceParser2().getVideos(this, title, fatherUrl, content);
                } else if (isVideoTypeUrl(this, fatherUrl)) {
                    videoList = new JsonDataParser().getVideos(this, title, fatherUrl, content);
                } else if (isApiUrl(this, fatherUrl)) {
                    videoList = new VideoSearchParser().parseSearch(this, title, fatherUrl, content, fatherUrl);
                } else if (isAlbumPageUrl(this, fatherUrl)) {
                    videoList = new JsonArrayVideoParser().parse(this, title, fatherUrl, content);
                } else if (isFeedUrl(this, fatherUrl)) {
                    videoList = new JsonSourceSearch().search(this, title, fatherUrl, content);
                } else if (isCachedUrl(this, fatherUrl)) {
                    videoList = new AsyncVideoParser().parseVideoPage(this, title, fatherUrl, content);
                } else if (isVideoPathUrl(this, fatherUrl)) {
                    videoList = new HtmlVideoParser().parse(this, title, fatherUrl, content);
                } else if (isAlbumUrl(this, fatherUrl)) {
                    videoList = new JsonPlaylistParser().parseVideos(this, title, fatherUrl, content);
                } else if (isReelUrl(this, fatherUrl)) {
                    videoList = new JsonArrayParser2().parseVideos(this, title, fatherUrl, content);
                } else if (isSupportedUrl(this, fatherUrl)) {
                    videoList = new HtmlSearchParser().parseVideos(this, title, fatherUrl, content);
                } else if (isTertiaryUrl(this, fatherUrl)
                        || isHomePathUrl(this, fatherUrl)) {
                    videoList = new RegexLinkParser().parseResults(this, title, fatherUrl, content);
                } else if (isSecondaryUrl(this, fatherUrl)) {
                    videoList = new ScriptJsonParser().parseResults(this, title, fatherUrl, content);
                } else if (isShortUrl(this, fatherUrl)) {
                    videoList = new SingleSourceParser().parseVideos(this, title, fatherUrl, content);
                } else if (isVideoPageUrl(this, fatherUrl)) {
                    videoList = new DurationHtmlParser().parseVideos(this, title, fatherUrl, content);
                } else if (isCompactUrl(this, fatherUrl)) {
                    videoList = new HtmlJsonSearchParser().parseResults(this, title, fatherUrl, content);
                } else if (isSeriesUrl(this, fatherUrl)) {
                    // This parser is the one call that receives no title.
                    videoList = new ItemListParser().parseItems(this, fatherUrl, content);
                } else if (isContentUrl(this, fatherUrl)) {
                    videoList = new JsonApiVideoParser().parse(this, title, fatherUrl, content);
                } else if (isExtraUrl(this, fatherUrl)) {
                    videoList = new ScriptJsonExtractor().parse(this, title, fatherUrl, content);
                } else if (isDocumentUrl(this, fatherUrl)) {
                    videoList = new JsonLdExtractor().parse(this, title, fatherUrl, content);
                } else if (isMusicUrl(this, fatherUrl)) {
                    videoList = new EmbeddedJsonParser().parse(this, title, fatherUrl, content);
                } else if (isSpecialUrl(this, fatherUrl)) {
                    videoList = new NumberedSourceParser().parse(this, title, fatherUrl, content);
                } else if (isTrailerUrl(this, fatherUrl)) {
                    videoList = new DelayedSource().getVideos(this, title, fatherUrl, content);
                } else if (isGalleryItemUrl(this, fatherUrl)) {
                    videoList = new ElementExtractor().parse(this, title, fatherUrl, content);
                } else if (isArchiveUrl(this, fatherUrl)) {
                    videoList = new CategorizedSourceParser().parse(this, title, fatherUrl, content);
                } else if (isPostUrl(this, fatherUrl)) {
                    videoList = new ScriptJsonVideoParser().parse(this, title, fatherUrl, content);
                } else if (isGameUrl(this, fatherUrl)) {
                    videoList = new IframeVideoSource().getVideos(this, title, fatherUrl, content);
                } else if (isAudioUrl(this, fatherUrl) || isTrackUrl(this, fatherUrl)) {
                    videoList = new HtmlStreamParser().parseHtmlPage(this, title, fatherUrl, content);
                } else if (isStoryUrl(this, fatherUrl)) {
                    videoList = new JsonStreamParser().parseEmbeddedJson(this, title, fatherUrl, content);
                } else if (isChatUrl(this, fatherUrl)) {
                    videoList = new PlayInfoParser().parse(this, title, fatherUrl, content);
                } else if (isCourseUrl(this, fatherUrl)) {
                    videoList = new HtmlSourceParser().parseSources(this, title, fatherUrl, content);
                } else if (isMediaPageUrl(this, fatherUrl)) {
                    videoList = new PatternSourceParser().parseSources(this, title, fatherUrl, content);
                } else if (isLiveUrl(this, fatherUrl)) {
                    videoList = new JsonSourceParser().parseSources(this, title, fatherUrl, content);
                } else if (isFormUrl(this, fatherUrl) || isBookUrl(this, fatherUrl)) {
                    videoList = new JsonArraySourceParser().parseSources(this, title, fatherUrl, content);
                } else if (isPageUrl(this, fatherUrl)) {
                    videoList = new HtmlPageParser().parse(this, title, fatherUrl, content);
                } else if (isHostedUrl(this, fatherUrl)) {
                    videoList = new HtmlExtractor().parse(this, title, fatherUrl, content);
                } else if (isPackageUrl(this, fatherUrl)) {
                    videoList = new ApiVideoParser().parse(this, title, fatherUrl, content);
                } else if (isNoteUrl(this, fatherUrl)) {
                    videoList = new RegexExtractor().parse(this, title, fatherUrl, content);
                } else if (isPrimaryUrl(this, fatherUrl)) {
                    videoList = new MetaExtractor().parse(this, title, fatherUrl, content);
                } else if (isSongUrl(this, fatherUrl)) {
                    videoList = new DirectLinkSource().parse(this, title, fatherUrl, content);
                } else if (isGalleryUrl(this, fatherUrl)) {
                    videoList = new HtmlListVideoParser().parsePage(this, title, fatherUrl, content);
                } else if (isSnippetUrl(this, fatherUrl)) {
                    videoList = new SingleItemParser().parseSingleItem(this, title, fatherUrl, content);
                } else if (isFileUrl(this, fatherUrl)) {
                    videoList = new FallbackSearchParser().search(this, title, fatherUrl, content);
                } else if (isCatalogUrl(this, fatherUrl)) {
                    videoList = new Base64LinkParser().parseEncodedLinks(this, title, fatherUrl, content);
                }
                // A null list from a parser is reported as a count of 0. onParsed fires only after
                // a successful status; the async API path makes its own call.
                if (ParseNotifier.listener != null) {
                    ParseNotifier.listener.onParsed(fatherUrl, videoList == null ? 0 : videoList.size(), "");
                }
            } else {
                // A non-success status closes the response unread, and the finally block reports
                // the empty list.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            // Runs on every outcome, so each fetch that is attempted unblocks its request URL and
            // gets exactly one onFinished. The flags are cleared after reporting.
            notifyResult(this, fatherUrl, requestUrl, videoList, retryObj);
            isResolving = false;
            isJsonRequest = false;
        }
    }

    /**
     * Reports a result. The father URL is recorded as processed and the list is handed to
     * DownloadHelper. For cached-host pages, the list is replaced by the entries DownloadHelper
     * now holds, so success reflects everything stored for that page. The request URL is then
     * unblocked and onFinished gets success only for a non-empty list.
     */
    public static void notifyResult(Context context, String fatherUrl, String requestUrl, List<MediaItem> videoList, RetryObj retryObj) {
        addProcessingUrl(fatherUrl);
        DownloadHelper.getInstance().updateEntries(context, fatherUrl, videoList);
        if (isCachedUrl(context, fatherUrl)) {
            videoList = DownloadHelper.getInstance().getEntries(fatherUrl);
        }
        removeBlockedUrl(requestUrl);
        if (ParseNotifier.listener != null) {
            ParseNotifier.listener.onFinished(fatherUrl, videoList != null && videoList.size() > 0, retryObj);
        }
    }

    /**
     * Starts from the page currently shown, with an empty request URL so that startDownload
     * derives one. A null WebView does nothing.
     */
    public static synchronized void startFromWebView(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        startDownload(context, webView.getUrl(), "", webView.getTitle());
    }

    /**
     * Retries reuse only the father URL and pass the retry object through to onFinished. A null
     * object or an empty father URL does nothing.
     */
    public static synchronized void startFromRetry(Context context, RetryObj retryObj) {
        if (retryObj != null && !TextUtils.isEmpty(retryObj.getFatherUrl())) {
            startDownload(context, retryObj.getFatherUrl(), "", "", "", retryObj);
        }
    }
    /**
     * No JSON string and a new retry object.
     */
    public static synchronized void startDownload(Context context, String fatherUrl, String requestUrl, String title) {
        startDownload(context, fatherUrl, requestUrl, title, "", new RetryObj());
    }

    /**
     * Same as the full overload, with a new retry object.
     */
    public static synchronized void startDownload(Context context, String fatherUrl, String requestUrl, String title, String jsonStr) {
        startDownload(context, fatherUrl, requestUrl, title, jsonStr, new RetryObj());
    }
    /**
     * Validates the page, derives the request URL, blocks it, then dispatches asynchronously or
     * through the job queue. All startDownload overloads share the class lock with the URL-list
     * helpers; the nested synchronized calls re-enter that lock. Each early return before
     * addBlockedUrl either calls notifyResult or stays silent, as noted at each step.
     */
    public static synchronized void startDownload(Context context, String fatherUrl, String requestUrl, String title, String jsonStr, RetryObj retryObj) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(fatherUrl)) {
            return;
        }
        // Preview URLs return silently, with no onFinished.
        if (isPreviewUrl(context, fatherUrl)) {
            return;
        }
        // The bare feed home page is handled only when jsonStr is supplied.
        if (fatherUrl.equals("https://www." + UrlRules.feedHost(context))) {
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
        }

        // Series pages need a request URL from the caller and are dropped silently without one.
        if (isSeriesUrl(context, fatherUrl)) {
            if (TextUtils.isEmpty(requestUrl)) {
                return;
            }
        }

        // A page that DownloadHelper already has started is skipped, unless it is the long-path
        // home page, a cached page, or on the API or feed host.
        if (DownloadHelper.getInstance().hasStartedEntry(fatherUrl)
                && !fatherUrl.contains(UrlRules.longPathHost(context) + "/home")
                && !isCachedUrl(context, fatherUrl)
                && !fatherUrl.contains(UrlRules.apiHost(context))
                && !fatherUrl.contains(UrlRules.feedHost(context))) {
            return;
        }
        if (fatherUrl.contains(UrlRules.longPathHost(context))) {
            if (TextUtils.isEmpty(requestUrl)) {
                try {
                    // "\\w{4,5}://" accepts a four- or five-letter scheme such as http or https.
                    // The group captures four or more digits directly after the host and slash.
                    // For example, host + "/12345/name" gives id 12345 and a request URL of the
                    // long-path prefix plus "12345".
                    Pattern pattern = Pattern.compile("\\w{4,5}://" + UrlRules.longPathHost(context) + "/(\\d{4,}).*");
                    Matcher matcher = pattern.matcher(fatherUrl);
                    if (matcher.find()) {
                        String groupStr = matcher.group(1);
                        // An over-long digit run makes parseLong throw NumberFormatException,
                        // which the catch reports as an empty result.
                        long videoId = Long.parseLong(groupStr);
                        requestUrl = UrlRules.longPathRequestPrefix(context) + videoId;
                    }
                    // With no numeric id, the page is reported as an empty result straight away.
                    if (TextUtils.isEmpty(requestUrl)) {
                        notifyResult(context, fatherUrl, requestUrl, new ArrayList<>(), retryObj);
                        return;
                    }
                } catch (Exception e) {
                    notifyResult(context, fatherUrl, requestUrl, new ArrayList<>(), retryObj);
                    e.printStackTrace();
                    return;
                }
            }

        }
        // The synchronous API path applies only when the listener exists, async parsing is off and
        // the caller gave no request URL. The id is taken from jsonStr first, then from the father
        // URL; 0 means neither yielded one and ends with an empty result.
        if (isApiUrl(context, fatherUrl) && ParseNotifier.listener != null && !ParseNotifier.listener.useAsyncApiParse() && TextUtils.isEmpty(requestUrl)) {
            long videoId = SiteParsers.extractVideoId(context, jsonStr);
            if (videoId == 0) {
                videoId = SiteParsers.extractVideoId(context, fatherUrl);
            }
            if (videoId == 0) {
                notifyResult(context, fatherUrl, "", new ArrayList<>(), retryObj);
                return;
            }
            isResolving = true;
            requestUrl = UrlRules.apiRequestPrefix(context) + videoId;
        }
        // A jsonStr that is itself a feed URL wins over any request URL derived above.
        if (isFeedUrl(context, jsonStr)) {
            requestUrl = jsonStr;
        }

        if (isContentUrl(context, fatherUrl)) {
            try {
                Pattern pattern = Pattern.compile("/content/([A-Za-z0-9]+)");
                Matcher matcher = pattern.matcher(fatherUrl);
                if (matcher.find()) {
                    String contentId = matcher.group(1);
                    requestUrl = NoticeHelper.getSchemeAndHost(fatherUrl) + "/api/v3/videoplaylist/" + contentId;
                }
                if (TextUtils.isEmpty(requestUrl)) {
                    notifyResult(context, fatherUrl, requestUrl, new ArrayList<>(), retryObj);
                    return;
                }
            } catch (Exception e) {
                notifyResult(context, fatherUrl, requestUrl, new ArrayList<>(), retryObj);
                e.printStackTrace();
                return;
            }
        }

        if (isMediaPageUrl(context, fatherUrl)) {
            requestUrl = fatherUrl.endsWith("/baixar") ? fatherUrl : fatherUrl + "/baixar";
        }
        // With nothing derived, the page itself is fetched.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = fatherUrl;
        }
        if (isFeedUrl(context, requestUrl)) {
            requestUrl = toJsonUrl(requestUrl);
            isJsonRequest = true;
        }
        // A request already in flight is skipped silently; its own notifyResult will report it.
        if (isBlockedUrl(requestUrl)) {
            return;
        }
        // Cached-host pages are fetched only through their request prefix; any other request URL
        // ends at once with an empty result.
        if (isCachedUrl(context, fatherUrl) && !requestUrl.startsWith(UrlRules.cachedRequestPrefix(context))) {
            notifyResult(context, fatherUrl, requestUrl, new ArrayList<>(), retryObj);
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // Pages that are not downloadable stop here. The flags are cleared and no onFinished is
        // sent.
        if (!isDownloadableUrl(context, fatherUrl)) {
            isResolving = false;
            isJsonRequest = false;
            return;
        }

        // Blocked before either dispatch. The async callback, the finally in resolveUrl and the
        // enqueue-failure catch all reach notifyResult, which unblocks it.
        addBlockedUrl(requestUrl);
        if (isApiUrl(context, fatherUrl) && ParseNotifier.listener != null && ParseNotifier.listener.useAsyncApiParse()) {
            isResolving = true;
            String finalRequestUrl = requestUrl;
            SiteParsers.parseApiAsync(context, title, fatherUrl, jsonStr, new SiteParsers.ParseCallback() {
                @Override
                public void onResult(List<MediaItem> videoList) {
                    isResolving = false;
                    // Here notifyResult runs before onParsed, the reverse of the order in
                    // resolveUrl.
                    notifyResult(context, fatherUrl, finalRequestUrl, videoList, retryObj);
                    if (ParseNotifier.listener != null) {
                        ParseNotifier.listener.onParsed(fatherUrl, videoList != null ? videoList.size() : 0, "");
                    }
                }
            });
        } else {
            try {
                Intent intent = new Intent(context, CoreService.class);
                intent.putExtra("father_url", fatherUrl);
                intent.putExtra("request_url", requestUrl);
                intent.putExtra("title", title);
                intent.putExtra("retryObj", retryObj);
                // JobIntentService requires the same job id for every enqueueWork call for one
                // service class.
                JobIntentService.enqueueWork(context, CoreService.class, 1001, intent);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed enqueue still reports an empty result, so the request URL does not stay
                // blocked.
                notifyResult(context, fatherUrl, requestUrl, new ArrayList<>(), retryObj);
            }
        }
    }

    /**
     * Routes to HtmlSearchParser in resolveUrl.
     */
    public static boolean isSupportedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlRules.supportedPattern(context))
                && url.toLowerCase().matches(UrlRules.supportedPattern(context));
    }
}
