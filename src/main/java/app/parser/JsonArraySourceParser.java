/*
 * Walks a nested JSON player response and builds one MediaItem per file entry. A fixed chain of
 * decoded keys leads down to one object, taking the first element of an intermediate array, which
 * holds a source name and an array of entries. An entry whose decoded integer field equals 2
 * becomes a full download task, with link and quality taken from VideoSearchParser. Any other
 * entry becomes a task built by NetUtils.createTask that carries only the quality name. A parse
 * failure stops the loop and keeps only the items built before it.
 */
package app.parser;

import app.download.NetUtils;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.MediaItem;
import app.res2.StringDecoder;

public class JsonArraySourceParser extends SourceParser {

    /**
     * Parses a nested JSON player response holding an array of file entries.
     */
    public ArrayList<MediaItem> parseSources(Context activity, String title, String referer, String playerResponse) {
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            JSONObject resp = new JSONObject(playerResponse);
            // getJSONObject and getJSONArray throw when a key is missing, and getJSONObject(0)
            // throws on an empty array. Any of these ends in the catch with an empty list.
            JSONObject pData = resp.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""))
                    .getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).getJSONObject(StringDecoder.decode("", ""));

            // optString yields an empty string instead of throwing when the name is absent, so a
            // missing source name does not stop parsing.
            String sourceName = pData.optString(StringDecoder.decode("", ""));
            JSONArray filesArray = pData.getJSONArray(StringDecoder.decode("", ""));

            for (int i = 0; i < filesArray.length(); i++) {
                JSONObject p1Data = filesArray.getJSONObject(i);
                String qualityName = VideoSearchParser.extractFirstValue(p1Data);

                // getInt throws when the field is missing, which abandons this and all later
                // entries.
                if (p1Data.getInt(StringDecoder.decode("", "")) == 2) {
                    MediaItem tobeDownloadModel = NetUtils.createDownloadTaskFull(
                            VideoSearchParser.extractFirstLink(p1Data),
                            referer, title,
                            480,
                            0, qualityName, sourceName);
                    items.add(tobeDownloadModel);

                } else {
                    // Non-matching entries are still listed, with the fixed value 3 and a decoded
                    // string, instead of a link.
                    MediaItem unknownModel = NetUtils.createTask(qualityName,
                            referer, 3, StringDecoder.decode("", ""), sourceName);
                    items.add(unknownModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

}
