/*
 * Finds media elements in the parsed HTML and expands the first one whose source gives streams
 * into download items. The title and thumbnail come from extractFromDocument. A usable parent
 * attribute can replace the thumbnail for each element. Each source goes to
 * PlaylistLoader.parseStreams with 720 and the shared item list. Only candidates with a positive
 * bitrate become items, and the loop stops at the first element that leaves the list non-empty.
 */
package app.parser;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class ElementExtractor extends SourceParser {

    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            Document document = HtmlParser.parseHtml(html);

            String pageTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(pageTitle)) title = pageTitle;

            String thumbnail = extractFromDocument(context, document, StringDecoder.decode("", ""));

            for (Element element : document.getElementsByTag(StringDecoder.decode("", ""))) {
                if (element != null) {
                    String source = element.attr(StringDecoder.decode("", ""));

                    if (!TextUtils.isEmpty(source)) {
                        // When parent() returns null, the exception is caught here and the element
                        // is still processed with the earlier thumbnail.
                        try {
                            // Prefer the parent's attribute as thumbnail when it is usable
                            String poster = element.parent().attr(StringDecoder.decode("", ""));
                            if (!TextUtils.isEmpty(poster) && poster.startsWith(StringDecoder.decode("", ""))) {
                                thumbnail = poster;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // parseStreams gets the same list that the break check below inspects.
                        ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(context, 720, source, items);
                        if (candidates != null) {
                            for (Candidate candidate : candidates) {
                                if (candidate.getBitrate() > 0) {
                                    MediaItem item = NetUtils.createDownloadTask(candidate.getUrl(), pageUrl, title, candidate.getHeight(), 0, thumbnail);
                                    items.add(item);
                                }
                            }
                        }
                    }

                    // Elements without a source, or whose candidates all have bitrate 0 or less,
                    // leave the list empty, so the next element is tried.
                    if (items.size() > 0)
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }
}
