/*
 * Turns an HTML page body into at most one MediaItem. The body is parsed into a Document, and
 * title, subtitle, duration and file values are read from it by extractFromDocument using decoded
 * keys. A download task is created only when the file value is non-empty. Any exception is printed
 * and reported, so the returned list may be empty.
 */
package app.parser;

import app.download.NetUtils;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.nodes.Document;

import app.html.HtmlParser;
import app.model.MediaItem;
import app.res2.StringDecoder;
import app.report.ErrorReporter;
public class HtmlSourceParser extends SourceParser {

    /**
     * Builds a single entry from values extracted from an HTML page.
     */
    public ArrayList<MediaItem> parseSources(Context activity, String title, String referer, String htmlBody) {
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            Document doc = HtmlParser.parseHtml(htmlBody);

            // The page's own title replaces the caller's title only when it is non-empty;
            // otherwise the passed title is kept.
            String docTitle = extractFromDocument(activity, doc, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(docTitle)) {
                title = docTitle;
            }

            String subtitle = extractFromDocument(activity, doc, StringDecoder.decode("", ""));

            int duration = 0;
            try {
                // A value that cannot be parsed as an integer is caught below and leaves duration
                // at 0. A parsed value is scaled by 1000, so 90 becomes 90000.
                duration = Integer.parseInt(extractFromDocument(activity, doc, StringDecoder.decode("", "")));
                duration = duration * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String file = extractFromDocument(activity, doc, StringDecoder.decode("", ""));
            // With no file value nothing is added, and an empty list is returned.
            if (!TextUtils.isEmpty(file)) {
                MediaItem task = NetUtils.createDownloadTask(file, referer, title,
                        480, duration, subtitle);
                items.add(task);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures here are reported as well as printed.
            ErrorReporter.getInstance().report(activity, e);
        }

        return items;
    }

}
