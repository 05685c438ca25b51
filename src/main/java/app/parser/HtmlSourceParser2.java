/*
 * Finds downloadable video entries for an HTML page by following the first anchor that fits one of
 * several link rules. getVideos stores the base URL and resolved title in fields that the private
 * helpers read, so those helpers run only after getVideos has set them. parseHtml fetches a page
 * and tries regex-found direct links, then a playlist, then script sources fetched through
 * loadFromUrl, and finally the parent's link-element parsing. Helper failures are printed and
 * swallowed, so callers get an empty or partial list rather than an exception.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.NetUtils;
import app.download.PageParser;
import app.download.PlaylistLoader;
import app.util.RemoteConfig;
import app.download.WebConfigHelper;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.report.ErrorReporter;
import app.client.HttpClientHolder;
import app.util.ConnectionUtils;
import app.model.Candidate;
import app.model.MediaItem;
import app.http.HttpRequest;
import app.http.HttpResponse;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlSourceParser2 extends JsonApiSource {

    /**
     * Base URL from the last getVideos call; each call overwrites it. Every download task built
     * here receives it, and parseHtml also sends it as a header value when scanIframe is true.
     */
    private String baseUrl4;

    private String pageTitle;

    /**
     * Fetches url with a user-agent header, whose name comes from RemoteConfig, and passes the
     * body to the parent's getVideos rather than this class's override, using the stored title and
     * base URL. Each returned entry then gets url as its referer. A failed request returns an
     * empty list; an exception returns whatever was gathered before it.
     */
    private ArrayList<MediaItem> loadFromUrl(Context ctx, String url) {
        ArrayList<MediaItem> entries = new ArrayList<>();
        try {
            String userAgent = WebConfigHelper.getWebUserAgent(ctx);

            HttpRequest request = new HttpRequest
                    .HttpRequestBuilder()
                    .url(url)
                    .header(RemoteConfig.getRequestHeaderName(ctx), userAgent)
                    .build();

            HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                entries.addAll(super.getVideos(ctx, pageTitle, baseUrl4, body));
            }

            for (int index = 0; index < entries.size(); index++) {
                entries.get(index).setReferer(url);
            }
        } catch (Exception exc) { exc.printStackTrace(); }
        return entries;
    }

    /**
     * Follows only the first element whose decoded attribute matches the configured link regex,
     * and appends what parseHtml finds there to the caller's list. A non-success response or an
     * exception leaves the list unchanged.
     */
    private void scanForVideoLinks(Context ctx, String url, ArrayList<MediaItem> entries) {
        try {
            HttpRequest request = new HttpRequest
                    .HttpRequestBuilder()
                    .url(url)
                    .header(StringDecoder.decode("", ""), RemoteConfig.getRequestReferer(ctx))
                    .build();

            HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                Document doc = HtmlParser.parseHtml(response.body().string());
                Iterable<Element> anchors = doc.select(StringDecoder.decode("", ""));
                for (Element anchor : anchors) {
                    if (anchor != null && anchor.hasAttr(StringDecoder.decode("", ""))) {
                        String href = anchor.attr(StringDecoder.decode("", ""));
                        if (href.matches(RemoteConfig.getLinkRegex(ctx))) {
                            entries.addAll(parseHtml(ctx, href, false));
                            break;
                        }
                    }
                }
            }
        } catch (Exception exc) { exc.printStackTrace(); }
    }

    /**
     * Each later source is tried only while the list is still empty. getVideos passes scanIframe
     * as true only for links accepted by the video-page check.
     */
    private ArrayList<MediaItem> parseHtml(Context ctx, String url, boolean scanIframe) {
        ArrayList<MediaItem> entries = new ArrayList<>();
        try {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().url(url);

            if (scanIframe) {
                builder.header(StringDecoder.decode("", ""), baseUrl4);
            }

            HttpResponse response = HttpClientHolder.getClient().newCall(builder.build()).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                String quality = "";

                // matched values carry two delimiter characters on each side
                Matcher qualityMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (qualityMatcher.find()) {
                    quality = qualityMatcher.group(1);
                    if (!TextUtils.isEmpty(quality)) {
                        // Quality stays empty when nothing matches. A group shorter than four
                        // characters makes substring throw, and the outer catch then returns an
                        // empty list.
                        quality = quality.substring(2, quality.length() - 2);
                    }
                }

                Matcher mp4Matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (mp4Matcher.find()) {
                    String candidateUrl = mp4Matcher.group(1);
                    if (!TextUtils.isEmpty(candidateUrl)) {
                        // The two direct matches get fixed heights of 360 and 250. For example, a
                        // 12-character group is trimmed to its middle 8 characters before use.
                        entries.add(NetUtils.createDownloadTask(candidateUrl.substring(2, candidateUrl.length() - 2), baseUrl4, pageTitle, 360, 0, quality));
                    }
                }

                Matcher downloadMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (downloadMatcher.find()) {
                    String candidateUrl = downloadMatcher.group(1);
                    if (!TextUtils.isEmpty(candidateUrl)) {
                        entries.add(NetUtils.createDownloadTask(candidateUrl.substring(2, candidateUrl.length() - 2), baseUrl4, pageTitle, 250, 0, quality));
                    }
                }

                Matcher playlistMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (playlistMatcher.find()) {
                    String candidateUrl = playlistMatcher.group(1);
                    if (!TextUtils.isEmpty(candidateUrl)) {
                        // The playlist URL and the current list go to PlaylistLoader with 720 as
                        // its height argument. Only candidates with a positive score are added,
                        // each with its own height.
                        ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(ctx, 720, candidateUrl.substring(2, candidateUrl.length() - 2), entries);
                        if (candidates != null) {
                            for (Candidate candidate : candidates) {
                                if (candidate.getScore() > 0) {
                                    entries.add(NetUtils.createDownloadTask(candidate.getUrl(), baseUrl4, pageTitle, candidate.getHeight(), 0, quality));
                                }
                            }
                        }
                    }
                }

                // This loop runs before the fallbacks below, so lists that replace entries
                // afterwards are not covered by it; loadFromUrl sets its own referer.
                for (int index = 0; index < entries.size(); index++) {
                    entries.get(index).setReferer(url);
                }

                if (entries.isEmpty()) {
                    Iterable<Element> scripts = HtmlParser.parseHtml(body).getElementsByAttributeValue(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    for (Element script : scripts) {
                        if (script != null && script.hasAttr(StringDecoder.decode("", ""))) {
                            String src = script.attr(StringDecoder.decode("", ""));
                            if (!TextUtils.isEmpty(src) && ConnectionUtils.isSupported(ctx, src)) {
                                // The loop has no break, so each supported script source replaces
                                // the list, and the last one's result is kept even if it is empty.
                                entries = loadFromUrl(ctx, src);
                            }
                        }
                    }
                }

                if (entries.isEmpty()) {
                    entries = super.parseLinkElements(baseUrl4, body, pageTitle, 0, "");
                }
            }
        } catch (Exception exc) { exc.printStackTrace(); }
        return entries;
    }

    /**
     * Handles only the first anchor that fits any of four rules, checked in order, so an anchor
     * fitting several goes to the earliest rule. baseUrl4 is set first because every helper reads
     * it.
     */
    @Override
    public ArrayList<MediaItem> getVideos(Context ctx, String pageTitle, String baseUrl, String body) {
        ArrayList<MediaItem> entries = new ArrayList<>();
        baseUrl4 = baseUrl;
        try {
            Document doc = HtmlParser.parseHtml(body);

            String title = extractFromDocument(ctx, doc, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(title)) {
                this.pageTitle = title;
            } else {
                this.pageTitle = pageTitle;
            }

            Iterable<Element> anchors = doc.select(StringDecoder.decode("", ""));
            for (Element anchor : anchors) {
                if (anchor != null && anchor.hasAttr(StringDecoder.decode("", ""))) {
                    String href = anchor.attr(StringDecoder.decode("", ""));

                    // the link wraps the real target after a marker
                    if (ConnectionUtils.isAllowed(ctx, baseUrl) && href.contains(StringDecoder.decode("", ""))) {
                        // Keeps the text after the first occurrence of the marker. A 5-character
                        // marker found at index 10 makes the target start at index 15, and the
                        // decoded prefix is added if missing.
                        String videoUrl = href.substring(href.indexOf(StringDecoder.decode("", "")) + StringDecoder.decode("", "").length());

                        if (!videoUrl.startsWith(StringDecoder.decode("", ""))) {
                            videoUrl = StringDecoder.decode("", "") + videoUrl;
                        }

                        // Targets matching the second video regex go to PageParser, which appends
                        // to the list and receives the pageTitle argument as passed in. Other
                        // targets go through parseHtml, which replaces the list.
                        if (videoUrl.matches(RemoteConfig.getVideoUrlRegex2(ctx))) {
                            PageParser.parseScriptStreams(ctx, videoUrl, entries, baseUrl, pageTitle);
                        } else {
                            entries = parseHtml(ctx, videoUrl, false);
                        }
                        break;
                    }

                    if (href.contains(StringDecoder.decode("", "")) && href.contains(StringDecoder.decode("", ""))) {
                        scanForVideoLinks(ctx, href, entries);
                        break;
                    }

                    // This is the only rule that makes parseHtml send the base URL header.
                    if (ConnectionUtils.isVideoPage(ctx, href)) {
                        entries = parseHtml(ctx, href, true);
                        break;
                    }

                    if (href.matches(RemoteConfig.getLinkRegex(ctx)) || href.contains(RemoteConfig.getSetting072(ctx) + StringDecoder.decode("", ""))) {
                        entries = parseHtml(ctx, href, false);
                        break;
                    }
                }
            }
        } catch (Exception exc) {
            // Unlike the helpers, this method also sends failures to ErrorReporter; entries
            // collected before the exception are still returned.
            exc.printStackTrace();
            ErrorReporter.getInstance().report(ctx, exc);
        }
        return entries;
    }
}
