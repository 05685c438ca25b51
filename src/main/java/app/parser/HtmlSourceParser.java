package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.nodes.Document;

import download.DownloadEntryFactory;
import app.html.HtmlParser;
import model.MediaItem;
import app.res2.StringDecoder;
import util.ErrorReporter;

public class HtmlSourceParser extends SourceParser {

    /**
     * Builds a single entry from values extracted from an HTML page.
     */
    public ArrayList<MediaItem> parseSources(Context activity, String title, String referer, String htmlBody) {
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            Document doc = HtmlParser.parseHtml(htmlBody);

            String docTitle = extractFromDocument(activity, doc, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(docTitle)) {
                title = docTitle;
            }

            String subtitle = extractFromDocument(activity, doc, StringDecoder.decode("", ""));

            int duration = 0;
            try {
                duration = Integer.parseInt(extractFromDocument(activity, doc, StringDecoder.decode("", "")));
                duration = duration * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String file = extractFromDocument(activity, doc, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(file)) {
                MediaItem task = DownloadEntryFactory.createDownloadTask(file, referer, title,
                        480, duration, subtitle);
                items.add(task);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }

        return items;
    }

}
