/*
 * Builds download tasks straight from links found in the page's source elements, using each
 * element's text label to set the task's height. If no element qualifies, it falls back to
 * MetaExtractor's parse. A host value is resolved against the referer from one decoded element
 * attribute and passed as the last task argument. Errors are printed and reported through
 * ErrorReporter, and the list gathered so far is returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.download.NetUtils;
import app.download.PageParser;
import app.html.HtmlParser;
import app.model.MediaItem;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class DirectLinkSource extends MetaExtractor {

    @Override
    public ArrayList<MediaItem> parse(Context context, String url, String referer, String html) {

        ArrayList<MediaItem> result = new ArrayList<>();

        try {

            Document document = HtmlParser.parseHtml(html);

            String host = PageParser.resolveUrl(referer, document.select(StringDecoder.decode("", "")).attr(StringDecoder.decode("", "")));

            String pageUrl = extractFromDocument(context, document, StringDecoder.decode("", ""));

            pageUrl = TextUtils.isEmpty(pageUrl) ? url : pageUrl;

            Iterator<Element> sources = document.select(StringDecoder.decode("", "")).iterator();
            // This is the default height until a labelled source is met, so unlabelled sources
            // before any label get 480.
            int quality = 480;

            while (sources.hasNext()) {

                Element source = sources.next();

                String link;

                if (source != null && !TextUtils.isEmpty(link = source.attr(StringDecoder.decode("", ""))) && link.contains(StringDecoder.decode("", ""))) {

                    String label = source.text();

                    // the quality carries over to later sources without a label
                    if (!TextUtils.isEmpty(label) && label.contains(StringDecoder.decode("", ""))) {
                        // Only the text before the first decoded separator is kept, and
                        // parseHeight reads that leading part.
                        label = label.substring(0, label.indexOf(StringDecoder.decode("", "")));
                        quality = MediaItem.parseHeight(label);
                    }

                    result.add(NetUtils.createDownloadTask(link, referer, pageUrl, quality, 0, host));
                }

            }

            if (result.isEmpty()) {
                // This runs only when no source matched, and the fallback parses the same HTML
                // with the resolved page URL.
                result = super.parse(context, pageUrl, referer, html);
            }

        }

        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return result;
    }
}
