/*
 * Extracts a JSON object embedded in an HTML page and turns its entries into download tasks. A
 * non-empty page title element overrides the caller's title. Keys that begin with a digit from 1
 * to 9 are treated as quality entries. The first URL of each such entry becomes a task if it has
 * the expected prefix, with its quality taken from MediaItem.fromKey. When those entries yield no
 * task, the first entry of another array goes to PlaylistLoader.parseStreams, and candidates with
 * a positive size are added.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class NumberedSourceParser extends SourceParser {
    @Override // app.parser.SourceParser
    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String content) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            String documentTitle = HtmlParser.parseHtml(content).title();
            if (!TextUtils.isEmpty(documentTitle)) {
                title = documentTitle;
            }

            // Try to extract JSON data from the HTML
            Matcher m = Pattern.compile(StringDecoder.decode("", ""), 32).matcher(content);

            if (m.find()) {
                JSONObject json = new JSONObject(m.group(1));
                String jsonTitle = title;
                String jsonDescription = json.optString(StringDecoder.decode("", ""));
                // Seconds scaled to milliseconds, shared by every task built from this object.
                int durationMs = json.optInt(StringDecoder.decode("", "")) * 1000;

                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    // Only keys starting with a digit from 1 to 9
                    if (key.charAt(0) <= '0' || key.charAt(0) > '9') {
                        continue;
                    }
                    JSONArray urls = json.getJSONArray(key);
                    if (urls.length() > 0) {
                        // Only the first URL in each array is considered.
                        String url = urls.getString(0);
                        if (!TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode("", ""))) {
                            items.add(NetUtils.createDownloadTask(url, pageUrl, jsonTitle, MediaItem.fromKey(key), durationMs, jsonDescription));
                        }
                    }
                }

                // If no items found, fetch streaming info
                if (items.isEmpty()) {
                    // The still-empty items list is passed in as well; the returned candidates are
                    // filtered by size here before tasks are built.
                    ArrayList<Candidate> streams = PlaylistLoader.parseStreams(context, 720, json.getJSONArray(StringDecoder.decode("", "")).getString(0), items);

                    if (streams != null) {
                        for (Candidate stream : streams) {
                            if (stream.getSize() > 0) {
                                items.add(NetUtils.createDownloadTask(stream.getUrl(), pageUrl, jsonTitle, stream.getQuality(), durationMs, jsonDescription));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
