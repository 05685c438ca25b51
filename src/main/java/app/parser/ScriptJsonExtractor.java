/*
 * Pulls a JSON array of sources out of the raw HTML with a regular expression and makes an item
 * from each source that has a URL. Which of two patterns is used depends on whether the HTML
 * contains a decoded marker. The title is the document's own title, and the thumbnail is group 1
 * of a separate match. Failures are both reported through ErrorReporter and printed.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.download.NetUtils;
import app.html.HtmlParser;
import app.model.MediaItem;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class ScriptJsonExtractor extends SourceParser {

    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            String pageTitle = HtmlParser.parseHtml(html).title();
            if (!TextUtils.isEmpty(pageTitle)) title = pageTitle;

            Pattern thumbnailPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher thumbnailMatcher = thumbnailPattern.matcher(html);

            String thumbnail = "";
            if (thumbnailMatcher.find()) thumbnail = thumbnailMatcher.group(1);

            Matcher sourcesMatcher = Pattern.compile(html.contains(StringDecoder.decode("", ""))
                    ? StringDecoder.decode("", "")
                    : StringDecoder.decode("", "")).matcher(html);
            if (sourcesMatcher.find()) {
                // The match is completed to a valid JSON array
                String sourcesJson = sourcesMatcher.group(1) + StringDecoder.decode("", "");

                // If the completed text is not a valid array, this throws JSONException, which is
                // reported, and an empty list is returned.
                JSONArray sources = new JSONArray(sourcesJson);
                for (int i = 0; i < sources.length(); i++) {
                    String streamUrl = sources.getJSONObject(i).optString(StringDecoder.decode("", ""));

                    // Entries without a URL are skipped rather than ending the loop, so later
                    // entries still count.
                    if (TextUtils.isEmpty(streamUrl)) continue;

                    // The height is parsed by MediaItem.parseHeight from another field of the same
                    // entry.
                    int height = MediaItem.parseHeight(sources.getJSONObject(i).optString(StringDecoder.decode("", "")));

                    MediaItem item = NetUtils.createDownloadTask(streamUrl, pageUrl, title, height, 0, thumbnail);
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            // No other extractor shown here reports its errors, so exceptions swallowed before
            // this point are never reported.
            ErrorReporter.getInstance().report(context, ex);
            ex.printStackTrace();
        }
        return items;
    }
}
