/*
 * Finds video items for a page by following the first link that passes one of three tests.
 * parseResults records the page URL and a display name, either an extracted title or the given
 * name. It then checks each selected element's attribute, in order, against a remote-config regex
 * (handled by PageParser), a configured URL fragment (sent to parseEmbedPage), and a second regex
 * (handled by the inherited fetchSources). parseEmbedPage loads the embed page and passes each
 * valid link to loadSourceItems, which downloads it and hands the body to the inherited getVideos.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.client.HttpClientHolder;
import app.download.PageParser;
import app.util.RemoteConfig;
import app.download.WebConfigHelper;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.util.ConnectionUtils;
import app.res2.StringDecoder;
import app.report.ErrorReporter;
public class RedirectingParser extends JsonApiSource {

    /**
     * getVideos receives the sourceName and pageUrl fields, so parseResults must have set them
     * first. Each returned item is then tagged with the URL it was loaded from, and any failure
     * gives an empty or partial list.
     */
    private ArrayList<MediaItem> loadSourceItems(Context context, String url) {
        ArrayList<MediaItem> list = new ArrayList<>();

        try {
            String ua = WebConfigHelper.getWebUserAgent(context);
            final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .header(RemoteConfig.getRequestHeaderName(context), ua)
                    .build();

            HttpResponse response = HttpClientHolder.get().newCall(request).execute();

            if (response.isSuccessful()) {
                String body = response.body().string();
                ArrayList<MediaItem> items = super.getVideos(context, sourceName, pageUrl, body);
                list.addAll(items);
            }

            for (int i = 0; i < list.size(); i++) {
                MediaItem mediaItem = list.get(i);
                mediaItem.setSourceUrl(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    private ArrayList<MediaItem> parseEmbedPage(Context context, String url) {
        ArrayList<MediaItem> list = new ArrayList<>();
        try {
            final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .build();

            HttpResponse response = HttpClientHolder.get().newCall(request).execute();

            if (response.isSuccessful()) {
                String html = response.body().string();
                Document document = HtmlParser.parseHtml(html);
                for (Element element : document.getElementsByAttributeValue(StringDecoder.decode("", ""), StringDecoder.decode("", ""))) {
                    if (element == null) {
                        continue;
                    }
                    // Elements lacking the attribute are skipped, as are empty values and URLs
                    // that ConnectionUtils rejects.
                    if (!element.hasAttr(StringDecoder.decode("", ""))) {
                        continue;
                    }
                    String videoUrl = element.attr(StringDecoder.decode("", ""));

                    if (TextUtils.isEmpty(videoUrl) || !ConnectionUtils.isValidUrl(context, videoUrl)) {
                        continue;
                    }
                    // Each valid link replaces the list rather than adding to it. The result
                    // therefore comes from the last valid link on the page, even if that link
                    // produced no items.
                    list = loadSourceItems(context, videoUrl);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Set by parseResults and read by loadSourceItems through getVideos.
     */
    private String pageUrl;
    private String sourceName;

    @Override
    public ArrayList<MediaItem> parseResults(Context context, String name, String url, String html) {
        ArrayList<MediaItem> list = new ArrayList<>();

        pageUrl = url;
        try {
            Document document = HtmlParser.parseHtml(html);
            String title = extractFromDocument(context, document, StringDecoder.decode("", ""));

            if (!TextUtils.isEmpty(title)) {
                sourceName = title;
            } else {
                sourceName = name;
            }

            // The first element that meets a test decides the outcome: the first test fills the
            // list and stops the loop, and the other two return at once. A link matching more than
            // one test is handled by the earliest.
            for (Element element : document.select(StringDecoder.decode("", ""))) {
                if (element == null) {
                    continue;
                }
                if (!element.hasAttr(StringDecoder.decode("", ""))) {
                    continue;
                }

                String videoUrl = element.attr(StringDecoder.decode("", ""));

                if (!TextUtils.isEmpty(videoUrl) && videoUrl.matches(RemoteConfig.getVideoUrlRegex2(context))) {
                    PageParser.parseScriptStreams(context, videoUrl, list, url, name);
                    break;
                }
                if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains(RemoteConfig.getSetting072(context) + StringDecoder.decode("", ""))) {
                    return parseEmbedPage(context, videoUrl);
                }
                if (!TextUtils.isEmpty(videoUrl) && videoUrl.matches(RemoteConfig.getVideoUrlRegex1(context))) {
                    return fetchSources(context, name, url, videoUrl);
                }

            }
        } catch (Exception e) {
            // Failures are printed and reported, and then whatever PageParser had already added to
            // the list is returned.
            e.printStackTrace();
            ErrorReporter.get().report(context, e);
        }
        return list;
    }

}
