/*
 * Extracts download items from a page that lists its sources either as matching document elements
 * or, failing that, inside an embedded JSON object. Title, thumbnail and duration are settled
 * first and shared by every item. The JSON fallback runs only when no element produced an item. A
 * private helper turns each of a fixed set of keys into an item, reading the height from a
 * companion label key. Errors are printed and sent to the error reporter, and the list as built so
 * far is returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.NetUtils;
import app.html.HtmlParser;
import app.model.MediaItem;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class JsonStreamParser extends SourceParser {
    /**
     * Skips keys that are absent or empty. The height comes from the same key plus a decoded
     * suffix, so each source key is paired with its own label key.
     */
    private void addJsonSource(JSONObject object, String key, ArrayList<MediaItem> list, String pageUrl, String title, int duration, String thumbnail) {
        if (object.has(key)) {
            String value = object.optString(key);
            if (!TextUtils.isEmpty(value)) {
                String labelKey = key + StringDecoder.decode("", "");
                list.add(NetUtils.createDownloadTask(value, pageUrl, title, MediaItem.parseHeight(object.optString(labelKey)), duration, thumbnail));
            }
        }
    }

    public ArrayList<MediaItem> parseEmbeddedJson(Context context, String defaultTitle, String pageUrl, String html) {
        ArrayList<MediaItem> list = new ArrayList<>();
        try {
            Document document = HtmlParser.parseHtml(html);
            Matcher titleMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
            String title;
            if (titleMatcher.find()) {
                title = titleMatcher.group(1);
            } else {
                title = "";
            }
            // The title is the pattern match, then the document's title element, then the caller's
            // title.
            if (TextUtils.isEmpty(title)) {
                title = document.title();
            }
            if (TextUtils.isEmpty(title)) {
                title = defaultTitle;
            }
            // The thumbnail is taken from the document first, and a regex over the raw HTML is
            // tried only when that is empty.
            String thumbnail = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(thumbnail)) {
                Matcher thumbnailMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
                if (thumbnailMatcher.find()) {
                    thumbnail = thumbnailMatcher.group(1);
                }
            }
            Matcher durationMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
            int duration;
            if (durationMatcher.find()) {
                try {
                    // Three decoded substrings are removed before the split, and a failed parse
                    // sets the duration to 0. Example: parts 2 and 05 give (2*60+5)*1000 = 125000
                    // ms.
                    String[] parts = durationMatcher.group(1).replace(StringDecoder.decode("", ""), "")
                            .replace(StringDecoder.decode("", ""), "")
                            .replace(StringDecoder.decode("", ""), "").split(StringDecoder.decode("", ""));
                    // minutes and seconds to milliseconds
                    duration = (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 0;
                }
            } else {
                duration = 0;
            }
            Iterator<Element> it = document.select(StringDecoder.decode("", "")).iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null) {
                    String source = element.attr(StringDecoder.decode("", ""));
                    String label = element.attr(StringDecoder.decode("", ""));
                    // Elements without a label default to height 480; labelled ones go through
                    // MediaItem.parseHeight.
                    int height = TextUtils.isEmpty(label) ? 480 : MediaItem.parseHeight(label);
                    if (!TextUtils.isEmpty(source)) {
                        list.add(NetUtils.createDownloadTask(source, pageUrl, title, height, duration, thumbnail));
                    }
                }
            }
            if (list.isEmpty()) {
                // DOTALL lets the capture span lines. A decoded suffix is appended to group 1
                // before it is parsed as a JSON object, and a parse failure goes to the catch
                // below.
                Matcher jsonMatcher = Pattern.compile(StringDecoder.decode("", ""), 32).matcher(html);
                if (jsonMatcher.find()) {
                    String json = jsonMatcher.group(1) + StringDecoder.decode("", "");
                    JSONObject object = new JSONObject(json);
                    // Each call adds at most one item, so the JSON path yields at most five
                    // sources, in this key order.
                    addJsonSource(object, StringDecoder.decode("", ""), list, pageUrl, title, duration, thumbnail);
                    addJsonSource(object, StringDecoder.decode("", ""), list, pageUrl, title, duration, thumbnail);
                    addJsonSource(object, StringDecoder.decode("", ""), list, pageUrl, title, duration, thumbnail);
                    addJsonSource(object, StringDecoder.decode("", ""), list, pageUrl, title, duration, thumbnail);
                    addJsonSource(object, StringDecoder.decode("", ""), list, pageUrl, title, duration, thumbnail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Besides printing, failures here are passed with the context to the error reporter.
            ErrorReporter.getInstance().report(context, e);
        }
        return list;
    }
}
