/*
 * Scans page content with a regular expression whose first group holds embedded JSON, and turns
 * each matched object that has a particular key into download tasks. For each object it descends
 * three levels to a content block, using the caller's title when the block has none. It then
 * parses a nested JSON string of stream data and emits one task per non-empty stream URL.
 * Qualities are assigned by position, starting at 360 and doubling for each accepted URL.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.NetUtils;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class EmbeddedJsonParser extends SourceParser {
    @Override // app.parser.SourceParser
    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String content) {
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            Matcher m = Pattern.compile(StringDecoder.decode("", "")).matcher(content);

            while (m.find()) {
                // Each match is parsed on its own; a malformed one throws and stops the scan,
                // leaving earlier tasks in the list.
                JSONObject json = new JSONObject(m.group(1));
                if (json.has(StringDecoder.decode("", ""))) {
                    JSONObject contentJson = json.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));

                    String itemTitle = contentJson.optString(StringDecoder.decode("", ""));
                    if (TextUtils.isEmpty(itemTitle)) {
                        itemTitle = title;
                    }

                    // The stream data is stored as a JSON string inside the content block, so it
                    // has to be parsed a second time.
                    JSONObject streamData = new JSONObject(contentJson.optString(StringDecoder.decode("", "")));
                    String itemDescription = streamData.optString(StringDecoder.decode("", ""));

                    int quality = 360;
                    // The stored duration is in seconds and is scaled to milliseconds, so 90
                    // becomes 90000; a missing value gives 0.
                    int durationMs = streamData.optInt(StringDecoder.decode("", "")) * 1000;
                    JSONArray urls = streamData.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", ""));

                    for (int i = 0; i < urls.length(); i++) {
                        String videoUrl = urls.getJSONObject(i).optString(StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(videoUrl)) {
                            items.add(NetUtils.createDownloadTask(videoUrl, pageUrl, itemTitle, quality, durationMs, itemDescription));
                            // Quality advances only for URLs that are kept: three non-empty URLs
                            // get 360, 720 and 1440, and an empty entry between them does not use
                            // up a step.
                            quality *= 2;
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
