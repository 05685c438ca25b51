/*
 * Builds download tasks from a page's HTML. It reads the cover, title and a duration in seconds
 * from the document, then scans script elements and makes a task for each one whose attributes
 * match decoded values. Only when that scan yields nothing does it fall back to at most three
 * lookups for a single URL, at a fixed quality. Errors are printed and reported, and the tasks
 * gathered so far are returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.download.NetUtils;
import app.download.PageParser;
import app.html.HtmlParser;
import app.model.MediaItem;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class HtmlListVideoParser extends SourceParser {
    /**
     * Starts at 360 and keeps that value when the pattern does not match or throws. Otherwise it
     * uses MediaItem.parseQuality on capture group 1.
     */
    private int parseQuality2(String url) {
        int quality = 360;
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String siteName = matcher.group(1);
                quality = MediaItem.parseQuality(siteName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quality;
    }

    public ArrayList<MediaItem> parsePage(Context context, String title, String url, String html) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        try {
            Document document = HtmlParser.parseHtml(html);
            String cover = extractFromDocument(context, document, StringDecoder.decode("", ""));

            String realTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(realTitle))
                title = realTitle;

            int duration = 0;
            String totalTime = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(totalTime)) {
                try {
                    // Converts seconds to milliseconds, so "95" becomes 95000. Text that is not an
                    // integer leaves the duration at 0 and does not stop the parse.
                    duration = Integer.parseInt(totalTime) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Iterator<Element> scripts = document.select(StringDecoder.decode("", "")).iterator();
            while (scripts.hasNext()) {
                Element script = scripts.next();
                if (script.hasAttr(StringDecoder.decode("", ""))) {
                    // This attribute must equal a decoded value before the element is considered
                    // at all.
                    String scriptStype = script.attr(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(scriptStype) && scriptStype.equals(StringDecoder.decode("", ""))) {
                        // The value of a second attribute becomes the download URL. It is used
                        // only when it contains a decoded marker.
                        String scriptType = script.attr(StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(scriptType)) {
                            if (scriptType.contains(StringDecoder.decode("", ""))) {
                                // Each script's quality comes from its own URL, so tasks from one
                                // page can differ in quality.
                                int quality = parseQuality2(scriptType);
                                tasks.add(NetUtils.createDownloadTask(scriptType, url, title, quality, duration, cover));
                            }
                        }
                    }
                }
            }
            // The fallback runs only when no script matched. It tries two document lookups and
            // then PageParser.extractTitle, keeping the first non-empty result.
            if (tasks.isEmpty()) {
                String downloadUrl = extractFromDocument(context, document, StringDecoder.decode("", ""));
                if (TextUtils.isEmpty(downloadUrl))
                    downloadUrl = extractFromDocument(context, document, StringDecoder.decode("", ""));
                if (TextUtils.isEmpty(downloadUrl))
                    downloadUrl = PageParser.extractTitle(context, document, StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(downloadUrl)) {
                    // The fallback URL carries no quality information, so 480 is assigned.
                    int quality = 480;
                    tasks.add(NetUtils.createDownloadTask(downloadUrl, url, title, quality, duration, cover));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return tasks;
    }
}
