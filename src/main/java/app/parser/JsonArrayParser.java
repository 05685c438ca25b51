/*
 * Turns a JSON document into download entries by locating episode arrays in one of two layouts and
 * reading stream URLs from each array that holds a single episode. getVideos finds the arrays, and
 * parseEpisodes appends to the list that getVideos passes in.
 */
package app.parser;

import android.content.Context;

import app.download.NetUtils;
import app.res2.StringDecoder;
import app.model.MediaItem;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayParser extends SourceParser {

    public static String sourceName = StringDecoder.decode("", "");
    public static String cachedUrl;

    /**
     * Acts only on arrays holding exactly one episode; empty or longer arrays add nothing. Quality
     * comes from the first object of a nested array and stays empty if that lookup fails.
     */
    private void parseEpisodes(JSONArray episodes, ArrayList<MediaItem> entries, String baseUrl) {
        try {
            if (episodes.length() == 1) {
                String quality = "";
                JSONObject episode = episodes.getJSONObject(0);
                try {
                    quality = episode.getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).optString(StringDecoder.decode("", ""));
                } catch (Exception exc) { exc.printStackTrace(); }

                String title = episode.optString(StringDecoder.decode("", ""));
                JSONObject sources = episode.getJSONObject(StringDecoder.decode("", ""));
                // The stored value is multiplied by 1000, so 90 becomes 90000; a missing value
                // gives 0.
                int duration = episode.optInt(StringDecoder.decode("", "")) * 1000;

                Iterator<String> keys = sources.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each key with the decoded prefix adds one entry, with the key's value as the
                    // URL and the characters after the first four as the quality, so an
                    // 8-character key uses its last 4. A non-string value throws and ends the
                    // loop, keeping entries already added.
                    if (key.startsWith(StringDecoder.decode("", ""))) {
                        int qualityValue = MediaItem.qualityFromString(key.substring(4));
                        entries.add(NetUtils.createDownloadTask(sources.getString(key), baseUrl, title, qualityValue, duration, quality));
                    }
                }
            }
        } catch (Exception exc) { exc.printStackTrace(); }
    }

    public ArrayList<MediaItem> getVideos(Context ctx, String pageTitle, String baseUrl, String json) {
        ArrayList<MediaItem> entries = new ArrayList<>();
        try {
            // Invalid JSON, or a body that fits neither layout, returns an empty list.
            JSONObject result = new JSONObject(json);

            if (result.opt(StringDecoder.decode("", "")) instanceof JSONObject) {
                JSONArray episodes = result.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", ""));
                parseEpisodes(episodes, entries, baseUrl);
            } else if (result.opt(StringDecoder.decode("", "")) instanceof JSONArray) {
                JSONArray videos = result.getJSONArray(StringDecoder.decode("", ""));
                for (int index = 0; index < videos.length(); index++) {
                    JSONObject video = videos.getJSONObject(index);
                    if (video.opt(StringDecoder.decode("", "")) instanceof JSONArray) {
                        parseEpisodes(video.getJSONArray(StringDecoder.decode("", "")), entries, baseUrl);
                    }
                }
            }
        } catch (Exception exc) { exc.printStackTrace(); }
        return entries;
    }
}
