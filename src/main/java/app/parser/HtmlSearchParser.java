/*
 * Follows links in up to three fetches. parseVideos picks the first element whose link passes one
 * of two tests and hands it to fetchFromPage. That method looks for a direct URL and, failing
 * that, passes a link matching a configured regex to fetchQualities, which mines the page with
 * four regexes. title and referer are instance fields that parseVideos sets and both helpers read,
 * so parseVideos must run first, and calls on one instance overwrite each other's values.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.util.RemoteConfig;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.client.HttpClientHolder;
import app.util.ConnectionUtils;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import app.report.ErrorReporter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 从页面提取链接 → 请求该页面 → 解析视频地址
public class HtmlSearchParser extends SourceParser {
    /**
     * Set on each parseVideos call to the document's extracted value, or to the caller's title
     * when that is empty.
     */
    private String title;
    private String referer;

    /**
     * Fetches url and returns items in match order: up to one at height 360, one at height 250,
     * then each playlist stream with a positive bitrate. A non-success response or any exception
     * returns what was gathered so far.
     */
    private ArrayList<MediaItem> fetchQualities(Context context, String url) {
        ArrayList<MediaItem> result = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).build();
            HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                String desc = "";

                // The first group, when present, becomes the description passed to every item;
                // without a match it stays empty.
                Pattern p1 = Pattern.compile(StringDecoder.decode("", ""));
                Matcher m1 = p1.matcher(html);
                if (m1.find()) {
                    desc = m1.group(1);
                    if (!TextUtils.isEmpty(desc)) {
                        // 去掉首尾各两个字符
                        desc = desc.substring(2, desc.length() - 2);
                    }
                }
                Pattern p2 = Pattern.compile(StringDecoder.decode("", ""));
                Matcher m2 = p2.matcher(html);
                if (m2.find()) {
                    String low = m2.group(1);
                    if (!TextUtils.isEmpty(low)) {
                        MediaItem item = NetUtils.createDownloadTask(low.substring(2, low.length() - 2), referer, title, 360, 0, desc);
                        // Each item's referer is set to the page that was just fetched, not to the
                        // stored referer.
                        item.setReferer(url);
                        result.add(item);
                    }
                }
                Pattern p3 = Pattern.compile(StringDecoder.decode("", ""));
                Matcher m3 = p3.matcher(html);
                if (m3.find()) {
                    String med = m3.group(1);
                    if (!TextUtils.isEmpty(med)) {
                        MediaItem item = NetUtils.createDownloadTask(med.substring(2, med.length() - 2), referer, title, 250, 0, desc);
                        item.setReferer(url);
                        result.add(item);
                    }
                }
                Pattern p4 = Pattern.compile(StringDecoder.decode("", ""));
                Matcher m4 = p4.matcher(html);
                if (m4.find()) {
                    String high = m4.group(1);
                    if (!TextUtils.isEmpty(high)) {
                        // Only candidates with a bitrate above 0 become items, and each keeps the
                        // candidate's own height.
                        ArrayList<Candidate> streams = PlaylistLoader.parseStreams(context, 720, high.substring(2, high.length() - 2), result);
                        if (streams != null) {
                            for (Candidate c : streams) {
                                if (c.getBitrate() > 0) {
                                    MediaItem item = NetUtils.createDownloadTask(c.getUrl(), referer, title, c.getHeight(), 0, desc);
                                    item.setReferer(url);
                                    result.add(item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Downloads pageUrl, then tries an extracted value and after it a meta attribute as the URL
     * for parseLinkElements. Only when that yields nothing does it return fetchQualities for the
     * first link that matches the configured regex.
     */
    private ArrayList<MediaItem> fetchFromPage(Context context, String pageUrl) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(pageUrl).build();
            HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                Document doc = HtmlParser.parseHtml(html);

                String videoUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));
                // A failed meta lookup is caught here, so parseLinkElements still runs with
                // whatever URL was found.
                try {
                    if (TextUtils.isEmpty(videoUrl)) {
                        Node meta = doc.select(StringDecoder.decode("", "")).first();
                        if (meta != null && meta.hasAttr(StringDecoder.decode("", ""))) {
                            videoUrl = meta.attr(StringDecoder.decode("", ""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videos = parseLinkElements(referer, html, title, 0, videoUrl);

                if (videos.isEmpty()) {
                    for (Element el : doc.select(StringDecoder.decode("", ""))) {
                        if (el != null && el.hasAttr(StringDecoder.decode("", ""))) {
                            String url = el.attr(StringDecoder.decode("", ""));
                            if (!TextUtils.isEmpty(url) && url.matches(RemoteConfig.getVideoUrlRegex1(context))) {
                                return fetchQualities(context, url);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Returns fetchFromPage for the first selected link that passes either test, or an empty list
     * when none passes; errors are also reported.
     */
    @Override
    public ArrayList<MediaItem> parseVideos(Context context, String s, String referer, String response) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        this.referer = referer;
        try {
            Document doc = HtmlParser.parseHtml(response);
            String meta = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(meta)) {
                this.title = meta;
            } else {
                this.title = s;
            }
            for (Element el : doc.select(StringDecoder.decode("", ""))) {
                if (el != null && el.hasAttr(StringDecoder.decode("", ""))) {
                    String url = el.attr(StringDecoder.decode("", ""));
                    if (ConnectionUtils.isSupportedUrl(context, url)) {
                        return fetchFromPage(context, url);
                    }
                    // Fallback for the same element: it admits a link that isSupportedUrl rejected
                    // when both the referer and the link contain their decoded substrings.
                    if (referer.contains(StringDecoder.decode("", "")) && url.contains(StringDecoder.decode("", ""))) {
                        return fetchFromPage(context, url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return videos;
    }
}
