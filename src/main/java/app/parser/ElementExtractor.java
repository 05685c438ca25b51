package app.parser;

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
            org.jsoup.nodes.u620_2 document = HtmlParser.parseHtml(html);

            String pageTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(pageTitle)) title = pageTitle;

            String thumbnail = extractFromDocument(context, document, StringDecoder.decode("", ""));

            for (org.jsoup.nodes.u781_2 element : document.ࢮ(StringDecoder.decode("", ""))) {
                if (element != null) {
                    String source = element.ԩ(StringDecoder.decode("", ""));

                    if (!TextUtils.isEmpty(source)) {
                        try {
                            // Prefer the parent's attribute as thumbnail when it is usable
                            String poster = element.ࢫ().ԩ(StringDecoder.decode("", ""));
                            if (!TextUtils.isEmpty(poster) && poster.startsWith(StringDecoder.decode("", ""))) {
                                thumbnail = poster;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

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
