/*
 * Base class for the site parsers. It supplies entry methods that return empty lists, plus shared
 * helpers that subclasses call. The helpers map quality labels to heights, complete relative
 * links, read values from a parsed document, turn link elements in an HTML fragment into download
 * items, and fetch a URL whose body holds single links and a playlist. Link, text and duration
 * work is passed to PageParser, and every item here is built through NetUtils.createDownloadTask.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.NetUtils;
import app.download.PageParser;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.res2.StringDecoder;

public class SourceParser {
    public String baseUrl;

    // Entry methods: each site parser overrides the one it answers to; the rest find nothing
    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String content) {
        return new ArrayList<>();
    }

    public ArrayList<MediaItem> parseVideos(Context context, String title, String pageUrl, String content) {
        return new ArrayList<>();
    }

    public ArrayList<MediaItem> parseResults(Context context, String title, String pageUrl, String content) {
        return new ArrayList<>();
    }

    public ArrayList<MediaItem> search(Context context, String title, String pageUrl, String content) {
        return new ArrayList<>();
    }

    /**
     * This overload also takes the original URL and a recursion flag, and it likewise returns an
     * empty list unless overridden.
     */
    public ArrayList<MediaItem> search(Context context, String title, String pageUrl, String content, String origUrl, boolean recursive) {
        return new ArrayList<>();
    }

    /**
     * Maps a quality label to a pixel height. An empty or null label gives 480, five known labels
     * map to fixed heights, and anything else is parsed by MediaItem.parseHeight.
     */
    private int parseQuality(String label) {
        int height = 480;
        if (!TextUtils.isEmpty(label)) {
            // Labels are upper-cased and trimmed first, so matching ignores case and surrounding
            // spaces.
            String upperCase = label.toUpperCase();
            String normalized = upperCase.trim();
            // string switch on the decoded quality labels
            int index = -1;
            // The hash picks a candidate and equals confirms it, so a label that only shares a
            // hash still falls through to the default branch.
            switch (normalized.hashCode()) {
                case 2300:
                    if (normalized.equals(StringDecoder.decode("", ""))) {
                        index = 0;
                    }
                    break;
                case 2313:
                    if (normalized.equals(StringDecoder.decode("", ""))) {
                        index = 1;
                    }
                    break;
                case 2437:
                    if (normalized.equals(StringDecoder.decode("", ""))) {
                        index = 3;
                    }
                    break;
                case 2641:
                    if (normalized.equals(StringDecoder.decode("", ""))) {
                        index = 2;
                    }
                    break;
                case 75572:
                    if (normalized.equals(StringDecoder.decode("", ""))) {
                        index = 4;
                    }
                    break;
            }
            switch (index) {
                case 0:
                    height = 720;
                    break;
                case 1:
                    height = 540;
                    break;
                // Index 2 keeps the starting value of 480.
                case 2:
                    break;
                case 3:
                    height = 360;
                    break;
                case 4:
                    height = 240;
                    break;
                default:
                    // A label that matches none of the five is handed to MediaItem.parseHeight in
                    // its trimmed upper-case form.
                    height = MediaItem.parseHeight(normalized);
                    break;
            }
        }
        return height;
    }

    /**
     * Overridable hook: parseLinkElements calls it for links with the second decoded prefix, so a
     * subclass can change how those links are completed.
     */
    public String resolveLink(String link) {
        return PageParser.prefixUrl(link);
    }

    /**
     * The page parsers above call this for title, thumbnail and duration values, so overriding it
     * changes those lookups.
     */
    public String extractFromDocument(Context context, Document document, String query) {
        return PageParser.extractText(context, document, query);
    }

    /**
     * Walks the selected elements of an HTML fragment and makes one item for each non-empty link;
     * a parse error returns the items already added.
     */
    public ArrayList<MediaItem> parseLinkElements(String pageUrl, String html, String title, int duration, String thumbnail) {
        ArrayList<MediaItem> list = new ArrayList<>();
        try {
            Iterator<Element> it = HtmlParser.parseHtml(html).select(StringDecoder.decode("", "")).iterator();
            int index = 1;
            int height = 480;
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null) {
                    String link = element.attr(StringDecoder.decode("", ""));
                    // The first decoded attribute takes priority over the second when both are
                    // present, and both go through parseQuality.
                    if (element.hasAttr(StringDecoder.decode("", ""))) {
                        height = parseQuality(element.attr(StringDecoder.decode("", "")));
                    } else if (element.hasAttr(StringDecoder.decode("", ""))) {
                        height = parseQuality(element.attr(StringDecoder.decode("", "")));
                    } else {
                        // Unlabelled elements are numbered by their own order, so three of them
                        // get 480, 960 and 1440 while labelled elements in between do not advance
                        // the count.
                        height = 480 * index;
                        index++;
                    }
                    if (!TextUtils.isEmpty(link)) {
                        // Links with the first prefix (checked case-insensitively) are kept as
                        // they are. Links with the second go through resolveLink, links starting
                        // with the third get the page's host put in front, and all others are used
                        // unchanged.
                        if (!link.toLowerCase().startsWith(StringDecoder.decode("", ""))) {
                            if (link.toLowerCase().startsWith(StringDecoder.decode("", ""))) {
                                link = resolveLink(link);
                            } else if (link.startsWith(StringDecoder.decode("", ""))) {
                                link = NetUtils.extractHost(pageUrl) + link;
                            }
                        }
                        list.add(NetUtils.createDownloadTask(link, pageUrl, title, height, duration, thumbnail));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the value PageParser.parseDurationMillis derives from the string.
     */
    public int getDefaultQuality(Context context, String value) {
        return PageParser.parseDurationMillis(context, value);
    }

    /**
     * Fetches requestUrl and scans its body for a thumbnail, two single links and a playlist link;
     * each item created carries requestUrl as its referer. Network or parse errors return the
     * items gathered so far.
     */
    protected ArrayList<MediaItem> fetchSources(Context context, String title, String pageUrl, String requestUrl) {
        ArrayList<MediaItem> arrayList = new ArrayList<>();
        try {
            HttpResponse response = HttpClientHolder.getClient().newCall(new HttpRequest.Builder().url(requestUrl).build()).execute();
            // A non-success status returns an empty list without reading the body.
            if (response.isSuccessful()) {
                String body = response.body().string();
                Matcher matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                String thumbnail;
                if (matcher.find()) {
                    thumbnail = matcher.group(1);
                    if (!TextUtils.isEmpty(thumbnail)) {
                        // Each captured group loses two characters at each end, so a 10-character
                        // group keeps characters 2 to 7. A group shorter than 4 characters makes
                        // substring throw and ends the scan.
                        thumbnail = thumbnail.substring(2, thumbnail.length() - 2);
                    }
                } else {
                    thumbnail = "";
                }
                // Each pattern gets a fresh matcher that searches from the start of the body, so
                // the order of these blocks only sets the order of the items.
                matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        // The first single link gets height 360 and the second 250, and the
                        // duration is 0 for every item built in this method.
                        MediaItem item = NetUtils.createDownloadTask(group.substring(2, group.length() - 2), pageUrl, title, 360, 0, thumbnail);
                        item.setReferer(requestUrl);
                        arrayList.add(item);
                    }
                }
                matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        MediaItem item = NetUtils.createDownloadTask(group.substring(2, group.length() - 2), pageUrl, title, 250, 0, thumbnail);
                        item.setReferer(requestUrl);
                        arrayList.add(item);
                    }
                }
                matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        // The playlist is expanded with 720 and the list built so far passed in;
                        // only candidates with a size above 0 become items, each at the
                        // candidate's own height.
                        ArrayList<Candidate> streams = PlaylistLoader.parseStreams(context, 720, group.substring(2, group.length() - 2), arrayList);
                        if (streams != null) {
                            Iterator<Candidate> it = streams.iterator();
                            while (it.hasNext()) {
                                Candidate candidate = it.next();
                                if (candidate.getSize() > 0) {
                                    MediaItem item = NetUtils.createDownloadTask(candidate.getUrl(), pageUrl, title, candidate.getHeight(), 0, thumbnail);
                                    item.setReferer(requestUrl);
                                    arrayList.add(item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
