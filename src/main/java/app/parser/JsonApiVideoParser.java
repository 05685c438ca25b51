/*
 * Resolves a page's videos through a second JSON request. parse reads a video id and a play id,
 * either from JSON inside a page element when the URL contains a decoded marker, or from the body
 * itself parsed as JSON. It joins the two ids behind a prefix from RemoteConfig and passes the
 * result to requestVideos, which fetches it and turns each item of a JSON array into a task. The
 * fields startTime and label are instance state that requestVideos writes, so their values persist
 * between calls on the same instance.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jsoup.nodes.Document;

import app.client.HttpClientHolder;
import app.download.NetUtils;
import app.util.RemoteConfig;
import app.html.HtmlParser;
import app.model.MediaItem;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class JsonApiVideoParser extends SourceParser {
    /**
     * Overwritten for every array item. After the loop it holds the last item's value, including
     * items skipped for having no URL.
     */
    private int startTime = 0;
    /**
     * Starts empty and is replaced only by a non-empty channel name. A later call whose response
     * lacks one keeps the earlier value.
     */
    private String label = "";

    /**
     * The response must be a JSON object. A body that is not valid JSON throws and returns an
     * empty list.
     */
    private ArrayList<MediaItem> requestVideos(Context context, String title, String url, String videoUrl) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(videoUrl)
                    .build();
            HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String text = response.body().string();
                JSONObject object = new JSONObject(text);
                // The metadata block is optional. Title and label change only when it holds
                // non-empty values.
                if (object.has(StringDecoder.decode("", ""))) {
                    JSONObject videoObject = object.getJSONObject(StringDecoder.decode("", ""));
                    String realTitle = videoObject.optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(realTitle))
                        title = realTitle;
                    if (videoObject.has(StringDecoder.decode("", ""))) {
                        JSONObject channelObject = videoObject.getJSONObject(StringDecoder.decode("", ""));
                        String siteName = channelObject.optString(StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(siteName))
                            label = siteName;
                    }
                }
                // Unlike the block above, this object and its array are required. If either is
                // missing, the call throws before any task is added.
                JSONObject parentObject = object.getJSONObject(StringDecoder.decode("", ""));
                JSONArray array = parentObject.getJSONArray(StringDecoder.decode("", ""));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String itemVideoUrl = item.optString(StringDecoder.decode("", ""));
                    // Seconds become milliseconds: 12.5 gives 12500. A missing key gives NaN from
                    // optDouble, and casting NaN to int yields 0.
                    startTime = (int) (item.optDouble(StringDecoder.decode("", "")) * 1000);
                    // Used when the item carries no quality source.
                    int quality = 480;
                    if (item.has(StringDecoder.decode("", ""))) {
                        JSONObject sourceObject = item.optJSONObject(StringDecoder.decode("", ""));
                        String qualityString = sourceObject.optString(StringDecoder.decode("", ""));
                        quality = MediaItem.parseQuality(qualityString);
                    }
                    // Items without a URL are skipped, but they have still updated startTime.
                    if (!TextUtils.isEmpty(itemVideoUrl))
                        tasks.add(NetUtils.createDownloadTask(itemVideoUrl, url, title, quality, startTime, label));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

    public ArrayList<MediaItem> parse(Context context, String title, String url, String html) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        try {
            String videoId;
            String videoPlayId;
            if (url.contains(StringDecoder.decode("", ""))) {
                Document document = HtmlParser.parseHtml(html);
                // If no element matches, selectFirst returns null and the call throws. That lands
                // in the catch below and is reported.
                String elementString = document.selectFirst(StringDecoder.decode("", "")).html();

                JSONObject object = new JSONObject(elementString);

                // Walks a fixed four-level path, and getJSONObject throws at the first missing
                // level.
                JSONObject stateObject = object.getJSONObject(StringDecoder.decode("", ""));
                JSONObject queryObject = stateObject.getJSONObject(StringDecoder.decode("", ""));
                JSONObject viewObject = queryObject.getJSONObject(StringDecoder.decode("", ""));
                JSONObject videoObject = viewObject.getJSONObject(StringDecoder.decode("", ""));

                videoId = videoObject.optString(StringDecoder.decode("", ""));
                // The play id comes from a different child of viewObject than the video object
                // above.
                videoPlayId = viewObject.getJSONObject(StringDecoder.decode("", "")).optString(StringDecoder.decode("", ""));
            } else {
                // On this path the html argument must itself be a JSON object.
                JSONObject object = new JSONObject(html);
                JSONObject videoObject = object.getJSONObject(StringDecoder.decode("", ""));
                videoId = videoObject.optString(StringDecoder.decode("", ""));
                videoPlayId = videoObject.optString(StringDecoder.decode("", ""));
            }
            // optString returns an empty string for a missing id, so the URL is still built and
            // requested, just with an empty part.
            tasks = requestVideos(context, title, url, RemoteConfig.getPlayerUrlPrefix(context) + videoId + StringDecoder.decode("", "") + videoPlayId);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return tasks;
    }
}
