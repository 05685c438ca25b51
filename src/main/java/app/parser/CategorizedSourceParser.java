/*
 * Turns a JSON document of categories, each holding an item array, into MediaItem tasks. For every
 * item it reads a title and a numeric type. Type 2 picks VideoSearchParser.extractFirstLink and
 * any other type picks extractFirstValue. The title-to-URL pair is recorded in the shared static
 * urlMap, and a task tagged with the category title is built. Items whose title occurs in pageUrl
 * are gathered separately and returned in preference to the full list.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.NetUtils;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class CategorizedSourceParser extends SourceParser {
    /**
     * Shared by all instances and calls. A later item with the same title overwrites the earlier
     * entry, and nothing here removes entries.
     */
    public static HashMap<String, String> urlMap = new HashMap<>();

    @Override // app.parser.SourceParser
    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String content) {
        ArrayList<MediaItem> allItems = new ArrayList<>();
        ArrayList<MediaItem> videoItems = new ArrayList<>();

        try {
            JSONArray categories = new JSONObject(content).getJSONArray(StringDecoder.decode("", ""));

            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                String categoryTitle = category.optString(StringDecoder.decode("", ""));
                JSONArray items = category.getJSONArray(StringDecoder.decode("", ""));

                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    if (item == null) {
                        continue;
                    }

                    String itemTitle = item.optString(StringDecoder.decode("", ""));
                    // getInt throws when the field is missing or not numeric, which ends the whole
                    // parse through the outer catch; tasks built before that point are still
                    // returned.
                    boolean isVideo = item.getInt(StringDecoder.decode("", "")) == 2;

                    String mediaUrl;
                    if (isVideo) {
                        mediaUrl = VideoSearchParser.extractFirstLink(item);
                    } else {
                        mediaUrl = VideoSearchParser.extractFirstValue(item);
                    }

                    // Store URL in map
                    if (urlMap == null) {
                        urlMap = new HashMap<>();
                    }
                    urlMap.put(itemTitle, mediaUrl);

                    MediaItem mediaItem;
                    if (isVideo) {
                        // The kind passed to createTask follows the item type: 2 for video items
                        // and 3 for all others.
                        mediaItem = NetUtils.createTask(mediaUrl, pageUrl, 2, StringDecoder.decode("", ""), categoryTitle);
                    } else {
                        mediaItem = NetUtils.createTask(mediaUrl, pageUrl, 3, StringDecoder.decode("", ""), categoryTitle);
                    }

                    // Prefer items whose name appears in the page URL
                    if (pageUrl.contains(itemTitle)) {
                        // Matching items go into both lists, so allItems is always a subset of
                        // videoItems.
                        allItems.add(mediaItem);
                    }
                    videoItems.add(mediaItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: with items "a" and "b" and a pageUrl containing "a", only the "a" task is
        // returned; if no title matches, every task is returned.
        return allItems.isEmpty() ? videoItems : allItems;
    }
}
