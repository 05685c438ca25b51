/*
 * Pulls a JSON object out of a page with a regex and turns it into download entries.
 * parseJsonResults first reads duration and quality, then tries a direct list of sources. Only if
 * that list adds nothing does it fall back to keyed playlists.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.res2.StringDecoder;
import app.model.Candidate;
import app.model.MediaItem;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDataParser extends SourceParser {

    private void parseJsonResults(Context ctx, String pageTitle, String baseUrl, String json, ArrayList<MediaItem> entries) {
        try {
            String quality = "";
            JSONObject result = new JSONObject(json);

            // Duration and quality keep their defaults of 0 and empty if any lookup in this block
            // fails. Quality comes from the first of four decoded keys that is present, checked in
            // order.
            int duration = 0;
            try {
                JSONObject video = result.getJSONObject(StringDecoder.decode("", ""));
                // Converts seconds to milliseconds, so 45 becomes 45000.
                duration = video.optInt(StringDecoder.decode("", "")) * 1000;

                JSONObject videoDetails = video.getJSONObject(StringDecoder.decode("", ""));
                if (videoDetails.has(StringDecoder.decode("", ""))) {
                    quality = videoDetails.getString(StringDecoder.decode("", ""));
                } else if (videoDetails.has(StringDecoder.decode("", ""))) {
                    quality = videoDetails.getString(StringDecoder.decode("", ""));
                } else if (videoDetails.has(StringDecoder.decode("", ""))) {
                    quality = videoDetails.getString(StringDecoder.decode("", ""));
                } else if (videoDetails.has(StringDecoder.decode("", ""))) {
                    quality = videoDetails.getString(StringDecoder.decode("", ""));
                }
            } catch (Exception exc) { exc.printStackTrace(); }

            try {
                JSONArray sources = result.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", ""));
                for (int index = 0; index < sources.length(); index++) {
                    JSONObject item = sources.getJSONObject(index);
                    String url = item.optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(url)) {
                        // The result of qualityFromString fills the argument that other calls fill
                        // with a height such as 360. A decoded default applies when the item lacks
                        // the field.
                        int itemDuration = MediaItem.qualityFromString(item.optString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                        entries.add(NetUtils.createDownloadTask(url, baseUrl, pageTitle, itemDuration, duration, quality));
                    }
                }
            } catch (Exception exc) { exc.printStackTrace(); }

            // Direct sources take priority, and the playlist fallback runs only when they added
            // nothing.
            if (entries.size() > 0) {
                return;
            }

            // fall back to the playlists listed per key, stopping at the first that yields streams
            JSONObject streamsByKey = result.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));
            Iterator<String> keys = streamsByKey.keys();

            while (keys.hasNext()) {
                JSONObject sources = streamsByKey.getJSONObject(keys.next());
                if (sources.has(StringDecoder.decode("", ""))) {
                    // Each playlist URL goes to PlaylistLoader with 720 and the current list, and
                    // only candidates with a positive score are added. If the nested path above is
                    // missing, the lookup throws and the list stays empty.
                    ArrayList<Candidate> streams = PlaylistLoader.parseStreams(ctx, 720, sources.getString(StringDecoder.decode("", "")), entries);
                    if (streams != null) {
                        for (Candidate candidate : streams) {
                            if (candidate.getScore() > 0) {
                                entries.add(NetUtils.createDownloadTask(candidate.getUrl(), baseUrl, pageTitle, candidate.getHeight(), duration, quality));
                            }
                        }
                    }
                }
                if (entries.size() > 0) {
                    break;
                }
            }
        } catch (Exception exc) { exc.printStackTrace(); }
    }

    /**
     * DOTALL lets the pattern span line breaks. Group 1 is the JSON text, and no match returns an
     * empty list.
     */
    public ArrayList<MediaItem> getVideos(Context ctx, String pageTitle, String baseUrl, String body) {
        ArrayList<MediaItem> entries = new ArrayList<>();

        Matcher matcher = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL).matcher(body);

        if (matcher.find()) {
            parseJsonResults(ctx, pageTitle, baseUrl, matcher.group(1), entries);
        }
        return entries;
    }
}
