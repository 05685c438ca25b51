/*
 * Builds download tasks from an HTML page by finding an element whose attribute holds an
 * identifier. It composes a play URL and a download URL from a remotely configured prefix, fetches
 * the play URL and pulls a playlist address out of the response body. parse must run before
 * fetchPageStreams, because parse stores the caller's baseUrl and referer in fields that
 * fetchPageStreams copies into every task. A description is cut from another element's attribute
 * when one is present. Failures are logged, and the call returns whatever tasks were gathered.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.util.RemoteConfig;
import app.download.WebConfigHelper;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import app.res2.StringDecoder;
import org.jsoup.select.Elements;

public class HtmlPageParser {
    /**
     * Set by parse and read by fetchPageStreams when it creates tasks, so each parse call replaces
     * the previous values.
     */
    private String baseUrl;
    private String referer;

    /**
     * Sends the request with the configured user agent and baseUrl as header values. It matches
     * the body against a pattern and hands the first group to PlaylistLoader.parseStreamsFull with
     * a 720 target and the response URL. Only candidates with a positive size become tasks, and
     * each carries that URL as referer and the same user agent.
     */
    private void fetchPageStreams(Context context, String url, String baseUrl, ArrayList<MediaItem> items, String description) {
        try {
            String userAgent = WebConfigHelper.getUserAgent(context);
            HttpRequest req = new HttpRequest.HttpRequestBuilder().url(url).header(StringDecoder.decode("", ""), userAgent).header(StringDecoder.decode("", ""), baseUrl).build();
            HttpResponse resp = HttpClientHolder.getClient().newCall(req).execute();

            // Read from the response rather than from the url argument, and used both as the
            // playlist base and as each task's referer.
            String finalUrl = resp.request().url().toString();
            if (resp.isSuccessful()) {
                String body = resp.body().string();
                Matcher m = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (m.find()) {
                    // Only the first match in the body is used.
                    ArrayList<Candidate> streams = PlaylistLoader.parseStreamsFull(context, 720, m.group(1), new ArrayList<>(), finalUrl, userAgent, true, "");
                    if (streams != null) {
                        for (Candidate stream : streams) {
                            if (stream.getSize() > 0) {
                                MediaItem item = NetUtils.createDownloadTask(stream.getUrl(), this.referer, this.baseUrl, stream.getQuality(), 0, description);
                                item.setReferer(finalUrl);
                                item.setUserAgent(userAgent);
                                items.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MediaItem> parse(Context context, String baseUrl, String referer, String html) {
        this.referer = referer;
        this.baseUrl = baseUrl;
        ArrayList<MediaItem> items = new ArrayList<>();
        String description = "";
        Document document = HtmlParser.parseHtml(html);

        try {
            Element descriptionElement = document.selectFirst(StringDecoder.decode("", ""));
            if (descriptionElement != null && descriptionElement.hasAttr(StringDecoder.decode("", ""))) {
                String attr = descriptionElement.attr(StringDecoder.decode("", ""));
                // The description runs from the start of the marker up to, but not including, the
                // next character with code 41 after it, so the marker itself is kept. Any failure
                // here leaves the description empty and parsing goes on.
                int start = attr.indexOf(StringDecoder.decode("", ""));
                int end = attr.indexOf(41, start);
                description = attr.substring(start, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first matching element is used; if there is none, no request is made and an
        // empty list is returned.
        Elements elements = document.select(StringDecoder.decode("", ""));
        if (elements != null && elements.size() > 0) {
            String cloudflareUrl = elements.get(0).attr(StringDecoder.decode("", ""));
            StringBuilder sb = new StringBuilder(cloudflareUrl);
            String setting105 = RemoteConfig.getDownloadUrlPrefix(context);
            // The play URL carries the attribute value reversed, while the download URL built next
            // carries it unchanged: for "abc" they end in "cba" and "abc" after their prefix and
            // separator.
            String playUrl = setting105 + StringDecoder.decode("", "") + sb.reverse();
            String downloadUrl = RemoteConfig.getDownloadUrlPrefix(context) + StringDecoder.decode("", "") + cloudflareUrl;
            // The download URL travels as the second header value, and the list is filled in
            // place.
            fetchPageStreams(context, playUrl, downloadUrl, items, description);
        }
        return items;
    }
}
