/*
 * Finds an embedded player link in an HTML body and scrapes that player page's sources with
 * regular expressions. parseSources stores the referer and the resolved title in fields, then
 * passes the first matching element's URL to parseRegexSources. parseRegexSources reads those
 * fields when building tasks, so they must be set before it runs. The player page is fetched, an
 * optional subtitle link is matched once, and every source match becomes a task whose height is
 * derived from its quality text.
 */
package app.parser;

import app.download.WebConfigHelper;
import app.download.NetUtils;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.download.PageParser;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import app.res2.StringDecoder;
import app.report.ErrorReporter;
public class PatternSourceParser extends SourceParser {

    /**
     * Per-call state set by parseSources. It is sent as the request referer header and passed to
     * each created task.
     */
    private String referer;
    /**
     * Either the embed page's title or, when that is empty, the caller's title.
     */
    private String title;

    /**
     * Loads the given page and creates a MediaItem for each source entry
     * matched in its body.
     */
    private ArrayList<MediaItem> parseRegexSources(Context activity, String file) {
        // Returns an empty list when the request fails, the response is unsuccessful, or no source
        // pattern matches.
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            // Sends the general user agent from getUserAgent, not the app variant used elsewhere,
            // together with the stored referer.
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(file)
                    .addHeader(StringDecoder.decode("", ""),
                            WebConfigHelper.getUserAgent(activity))
                    .addHeader(StringDecoder.decode("", ""), referer)
                    .build();
            HttpResponse response = HttpClientHolder.getInstance()
                    .newCall(request).execute();

            if (response.isSuccessful()) {
                String resp = response.body().string();

                String subtitle = "";
                // Only the first subtitle match is used, with its group 1 run through prefixUrl.
                // When nothing matches, every task gets an empty subtitle.
                Pattern subtitlePat = Pattern.compile(StringDecoder.decode("", ""));
                Matcher subMatch = subtitlePat.matcher(resp);
                if (subMatch.find()) {
                    subtitle = PageParser.prefixUrl(subMatch.group(1));
                }

                String sourceRegex = StringDecoder.decode("", "");
                Pattern pattern = Pattern.compile(sourceRegex);
                Matcher matcher = pattern.matcher(resp);
                // Each match yields one task: group 1 is the source URL and group 2 the quality
                // label.
                while (matcher.find()) {
                    String quality = matcher.group(2);
                    int height;
                    // The first marker is checked first, so a label containing both markers maps
                    // to 2160. With only the second marker, the text before its first occurrence
                    // is parsed, so a label whose marker starts at index 3 passes its first three
                    // characters. Labels with neither marker default to 240.
                    if (quality.contains(StringDecoder.decode("", ""))) {
                        height = 2160;
                    } else if (quality.contains(StringDecoder.decode("", ""))) {
                        height = MediaItem.parseHeight(quality.substring(0, quality.indexOf(StringDecoder.decode("", ""))));
                    } else {
                        height = 240;
                    }

                    MediaItem task = NetUtils.createDownloadTask(
                            PageParser.prefixUrl(matcher.group(1)),
                            referer, title,
                            height, 0, subtitle);
                    // Overwrites the task's referer with the player page URL, replacing the stored
                    // referer given to createDownloadTask.
                    task.setReferer(file);
                    items.add(task);
                }
            }
        } catch (Exception e) {
            // An exception mid-loop keeps the tasks already matched.
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Takes the page title, then hands the first matching embedded link to the regex parser.
     */
    public ArrayList<MediaItem> parseSources(Context activity, String title, String referer, String embedBody) {
        ArrayList<MediaItem> items = new ArrayList<>();
        this.referer = referer;

        try {
            Document doc =HtmlParser.parseHtml(embedBody);

            // Must run before the link search, because parseRegexSources reads the title field
            // when creating tasks.
            String docTitle = doc.title();
            if(!TextUtils.isEmpty(docTitle)) {
                this.title = docTitle;
            }else{
                this.title = title;
            }

            // Only the first element whose attribute contains the decoded marker is used; the loop
            // returns at once and later elements are never examined. If none match, the empty list
            // below is returned.
            for(Element element : doc.select(StringDecoder.decode("", ""))){
                if(element != null && element.hasAttr(StringDecoder.decode("", ""))){
                    String urlStr = element.attr(StringDecoder.decode("", ""));
                    if(!TextUtils.isEmpty(urlStr) && urlStr.contains(StringDecoder.decode("", ""))){
                        // The attribute is normalized through prefixUrl before being fetched, and
                        // the same URL becomes each task's referer.
                        return parseRegexSources(activity, PageParser.prefixUrl(urlStr));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures here are also reported, whereas failures inside parseRegexSources are
            // only printed.
            ErrorReporter.getInstance().report(activity, e);
        }

        return items;
    }

}
