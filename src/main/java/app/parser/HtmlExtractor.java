/*
 * Finds streams by matching a playlist address with a regular expression over the raw HTML. The
 * title and thumbnail come from extractFromDocument. With no thumbnail, it uses the first selected
 * element whose attribute contains either of two decoded substrings. Only the first regex match is
 * used; its group 1 is expanded through PlaylistLoader.parseStreams, and each candidate with a
 * positive bitrate becomes an item at its own height.
 */
package app.parser;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class HtmlExtractor extends SourceParser {

    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        // Any exception, from parsing, the regex or the playlist load, returns the items collected
        // up to that point.
        try {
            Document document = HtmlParser.parseHtml(html);
            String pageTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(pageTitle)) title = pageTitle;

            String thumbnail = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(thumbnail)) {
                // Fall back to the first matching element attribute
                for (Element element : document.select(StringDecoder.decode("", ""))) {
                    if (element.hasAttr(StringDecoder.decode("", ""))) {
                        String value = element.attr(StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(value) && (value.contains(StringDecoder.decode("", ""))
                                || value.contains(StringDecoder.decode("", "")))) {
                            thumbnail = value;
                            break;
                        }
                    }
                }
            }

            Pattern playlistPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher playlistMatcher = playlistPattern.matcher(html);
            if (playlistMatcher.find()) {
                // group(1) throws if the pattern has no capturing group, and the catch then
                // returns an empty list.
                String playlistUrl = playlistMatcher.group(1);
                if (!TextUtils.isEmpty(playlistUrl)) {
                    ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(context, 720, playlistUrl, items);
                    if (candidates != null) {
                        for (Candidate candidate : candidates) {
                            // Candidates with bitrate 0 or less are dropped, so a playlist with
                            // none above zero gives no items.
                            if (candidate.getBitrate() > 0) {
                                MediaItem item = NetUtils.createDownloadTask(candidate.getUrl(), pageUrl, title, candidate.getHeight(), 0, thumbnail);
                                items.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }
}
