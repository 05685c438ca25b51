/*
 * Reads one script element that holds a JSON object and turns a stream URL nested two levels deep
 * in it into a single item at height 720. The thumbnail from extractFromDocument takes precedence
 * over the JSON one, and the JSON name over the passed title.
 */
package app.parser;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import app.download.NetUtils;
import app.html.HtmlParser;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class JsonLdExtractor extends SourceParser {

    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();

        // Parsing, selection and childNode(0) run outside the try block, so exceptions from them
        // reach the caller and are not caught here.
        Document document = HtmlParser.parseHtml(html);
        String thumbnail = extractFromDocument(context, document, StringDecoder.decode("", ""));

        Element script = document.selectFirst(StringDecoder.decode("", ""));
        if (script != null) {
            String json = script.childNode(0).toString();
            try {
                // A missing duration makes optDouble return NaN, and casting NaN * 1000.0 to int
                // gives 0.
                JSONObject object = new JSONObject(json);
                // Seconds to milliseconds
                int duration = (int) (object.optDouble(StringDecoder.decode("", "")) * 1000.0);

                if (TextUtils.isEmpty(thumbnail)) thumbnail = object.optString(StringDecoder.decode("", ""));

                String name = object.optString(StringDecoder.decode("", ""));
                if (TextUtils.isEmpty(name)) name = title;

                // If any level is missing, getJSONObject or getString throws, and no item is
                // added.
                String streamUrl = object.getJSONObject(StringDecoder.decode("", ""))
                        .getJSONObject(StringDecoder.decode("", ""))
                        .getString(StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(streamUrl)) {
                    MediaItem item = NetUtils.createDownloadTask(streamUrl, pageUrl, name, 720, duration, thumbnail);
                    items.add(item);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return items;
    }
}
