/*
 * Pulls a JSON blob out of the page with a regex and walks a fixed path of nested objects to a
 * list of media sources. Each source becomes one task, and the title and channel label are taken
 * from the same blob when present. Any missing required level ends the parse with the tasks
 * gathered so far.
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

public class ScriptJsonVideoParser extends SourceParser {
    public ArrayList<MediaItem> parse(Context context, String title, String url, String html) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        try {
            // DOTALL lets the captured JSON span line breaks.
            Pattern pattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                String source = matcher.group(1);
                JSONObject object = new JSONObject(source);
                JSONObject props = object.getJSONObject(StringDecoder.decode("", ""));
                JSONObject pageProps = props.getJSONObject(StringDecoder.decode("", ""));
                String realTitle = pageProps.optString(StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(realTitle))
                    title = realTitle;
                JSONObject video = pageProps.getJSONObject(StringDecoder.decode("", ""));
                JSONObject media = video.getJSONObject(StringDecoder.decode("", ""));
                String label = "";
                // The channel label is optional. Its own try keeps a missing level from aborting
                // the parse, leaving label empty.
                try {
                    JSONObject channel = media.getJSONObject(StringDecoder.decode("", ""));
                    JSONObject title2 = channel.getJSONObject(StringDecoder.decode("", ""));
                    label = title2.getString(StringDecoder.decode("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject mediaSources = media.getJSONObject(StringDecoder.decode("", ""));
                JSONArray videoItems = mediaSources.getJSONArray(StringDecoder.decode("", ""));
                for (int i = 0; i < videoItems.length(); i++) {
                    JSONObject videoItem = videoItems.getJSONObject(i);
                    // Defaults to quality 240 and start time 0 when the size data is missing.
                    int quality = 240;
                    int startTime = 0;
                    try {
                        JSONObject size = videoItem.getJSONObject(StringDecoder.decode("", ""));
                        quality = size.getInt(StringDecoder.decode("", ""));
                        // This line sits inside the same try as the size lookup. If the size
                        // object is missing, startTime stays 0 even when the item has the value;
                        // otherwise, 2.5 seconds gives 2500.
                        startTime = (int) (videoItem.optDouble(StringDecoder.decode("", ""), 0) * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the inner try, so an item without a URL throws to the outer catch.
                    // That ends the loop, and tasks added before it are kept.
                    String videoUrl = videoItem.getString(StringDecoder.decode("", ""));
                    tasks.add(NetUtils.createDownloadTask(videoUrl, url, title, quality, startTime, label));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }
}
