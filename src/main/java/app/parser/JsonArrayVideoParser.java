/*
 * Parses the body as a JSON array and uses the first object whose key value is a substring of the
 * page URL. Its other field goes to PlaylistLoader.parseStreams with 720, and each candidate with
 * a positive size becomes a task.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class JsonArrayVideoParser extends SourceParser {
    public ArrayList<MediaItem> parse(Context context, String title, String url, String html) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(html);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // getString throws when the key is missing, which ends the whole parse with an
                // empty list.
                if (url.contains(object.getString(StringDecoder.decode("", "")))) {
                    ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(context, 720, object.getString(StringDecoder.decode("", "")), new ArrayList<>());
                    if (candidates != null)
                        for (Candidate candidate : candidates) {
                            if (candidate.getSize() > 0)
                                tasks.add(NetUtils.createDownloadTask(candidate.getUrl(), url, title, candidate.getHeight(), 0, ""));
                        }
                    // The loop stops at the first match, even if that match produced no tasks.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }
}
