/*
 * Collects a title, a thumbnail and a quality value from the parsed document, then hands stream
 * discovery to parseLinkElements along with the raw HTML. If no title is extracted, the document's
 * own title is used. The thumbnail falls back first to an attribute of the first selected element,
 * then to PageParser.extractDescription.
 */
package app.parser;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.download.PageParser;
import app.html.HtmlParser;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class MetaExtractor extends SourceParser {

    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            Document document = HtmlParser.parseHtml(html);

            String pageTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(pageTitle)) pageTitle = document.title();
            if (!TextUtils.isEmpty(pageTitle)) title = pageTitle;

            String thumbnail = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(thumbnail)) {
                Element link = document.select(StringDecoder.decode("", "")).first();
                if (link != null && link.hasAttr(StringDecoder.decode("", ""))) {
                    thumbnail = link.attr(StringDecoder.decode("", ""));
                }
            }

            // The thumbnail is lower-cased before the prefix check, so differences in its case
            // alone do not trigger the fallback. An empty value always does.
            if (TextUtils.isEmpty(thumbnail) || !thumbnail.toLowerCase().startsWith(StringDecoder.decode("", ""))) {
                thumbnail = PageParser.extractDescription(context, document, StringDecoder.decode("", ""));
            }

            String quality = extractFromDocument(context, document, StringDecoder.decode("", ""));
            // The empty list is replaced by the returned one. If anything before this throws, the
            // empty list is returned.
            items = parseLinkElements(pageUrl, html, title, getDefaultQuality(context, quality), thumbnail);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }
}
