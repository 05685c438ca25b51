/*
 * Collects download items from an HTML page in two stages. First it reads a regex-captured list of
 * quality-labelled links in the page source. Only if that yields nothing does it fall back to
 * matching document elements. Title, thumbnail and duration are read from the parsed document up
 * front, and the fallback re-derives the title and duration from other patterns before building
 * its items.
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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.res2.StringDecoder;

public class HtmlStreamParser extends SourceParser {

    /**
     * Exceptions from entry parsing and from the element walk are not caught here and reach the
     * caller; only the two duration parses are guarded.
     */
    public ArrayList<MediaItem> parseHtmlPage(Context context, String defaultTitle, String pageUrl, String html) {
        ArrayList<MediaItem> list = new ArrayList<>();
        Document document = HtmlParser.parseHtml(html);
        String extractedTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
        String title;
        if (!TextUtils.isEmpty(extractedTitle)) {
            title = extractedTitle;
        } else {
            title = defaultTitle;
        }
        String thumbnail = extractFromDocument(context, document, StringDecoder.decode("", ""));
        int duration;
        try {
            // The document value is taken as whole seconds, so 95 becomes 95000 ms; a missing or
            // non-numeric value falls back to 0.
            duration = Integer.parseInt(extractFromDocument(context, document, StringDecoder.decode("", ""))) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        // DOTALL lets the captured list span several lines.
        Matcher matcher = Pattern.compile(StringDecoder.decode("", ""), 32).matcher(html);
        if (matcher.find()) {
            int index = 0;
            // Text matched by the first pattern is stripped before the split, which yields one
            // entry per quality.
            String[] entries = matcher.group(1).replaceAll(StringDecoder.decode("", ""), "").split(StringDecoder.decode("", ""));
            while (index < entries.length) {
                String entry = entries[index];
                // each entry holds a quality label, a ':' and a quoted link
                int indexOf = entry.indexOf(58);
                int height = MediaItem.parseHeight(entry.substring(0, indexOf));
                // Example: the entry 720:"x" gives label 720 and link x, dropping the colon, the
                // opening quote and the trailing quote. An entry with no ':' makes indexOf -1, and
                // substring then throws.
                String link = entry.substring(indexOf + 2, entry.length() - 1);
                // Only links starting with the decoded prefix become items.
                if (!TextUtils.isEmpty(link) && link.startsWith(StringDecoder.decode("", ""))) {
                    list.add(NetUtils.createDownloadTask(link, pageUrl, title, height, duration, thumbnail));
                }
                index++;
            }
        }
        // Any link from the source list wins; the element fallback below runs only when none was
        // found.
        if (!list.isEmpty()) {
            return list;
        }
        // The fallback title is the pattern match, else the value extracted earlier, else the
        // document's title element, else the title already chosen.
        Matcher titleMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
        if (titleMatcher.find()) {
            extractedTitle = titleMatcher.group(1);
        }
        if (TextUtils.isEmpty(extractedTitle)) {
            extractedTitle = document.title();
        }
        if (!TextUtils.isEmpty(extractedTitle)) {
            title = extractedTitle;
        }
        Matcher durationMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
        if (durationMatcher.find()) {
            try {
                // Example: parts 3 and 25 give (3*60+25)*1000 = 205000 ms; a failed parse keeps
                // the earlier duration.
                String[] parts = durationMatcher.group(1).replace(StringDecoder.decode("", ""), "").split(StringDecoder.decode("", ""));
                // minutes and seconds to milliseconds
                duration = ((Integer.parseInt(parts[0]) * 60) + Integer.parseInt(parts[1])) * 1000;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        Iterator<Element> it = document.select(StringDecoder.decode("", "")).iterator();
        while (it.hasNext()) {
            Element element = it.next();
            if (element != null) {
                String source = element.attr(StringDecoder.decode("", ""));
                String label = element.attr(StringDecoder.decode("", ""));
                // A label equal to the decoded marker means height 360; any other label, or none,
                // means 720.
                int height = (!TextUtils.isEmpty(label) && label.equals(StringDecoder.decode("", ""))) ? 360 : 720;
                if (!TextUtils.isEmpty(source)) {
                    MediaItem item = NetUtils.createDownloadTask(source, pageUrl, title, height, duration, thumbnail);
                    list.add(item);
                }
            }
        }
        return list;
    }
}
