/*
 * Turns a page's HTML into downloadable MediaItem entries by trying up to three sources in order.
 * parseResults first scans selected containers for an embedded JSON block, copying title, cover
 * and duration into fields and building items from matching sub-sources, while a flagged
 * sub-source is kept as a URL instead. Only when no item was built is that URL downloaded by
 * fetchItems, and only if the list is still empty are addresses read from element attributes.
 * fetchItems reads the baseUrl3, title, duration and cover fields, so it relies on parseResults
 * having set them first.
 */
package app.parser;

import org.jsoup.nodes.Node;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import app.client.HttpClientHolder;
import app.download.NetUtils;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class HtmlJsonSearchParser extends SourceParser {
    /**
     * Returns an empty or partial list on a non-success response or any exception rather than
     * throwing; a JSONException part-way through keeps the items added before it.
     */
    private ArrayList<MediaItem> fetchItems(String url) {
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .build();

            HttpResponse response = HttpClientHolder.get().newCall(request).execute();

            if (response.isSuccessful()) {
                String result = response.body().string();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String videoUrl = jsonObject.optString(StringDecoder.decode("", ""));
                        // Entries whose URL key is missing or empty are skipped, so the result can
                        // be shorter than the array.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            int height = MediaItem.parseHeight(jsonObject.optString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                            MediaItem mediaItem = NetUtils.createDownloadTask(videoUrl, baseUrl3, title, height, duration, cover);
                            items.add(mediaItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Shared by parseResults and fetchItems. Title, cover and duration are assigned only inside
     * the embedded-JSON loop, so when it finds nothing they keep their initial values or those
     * left by an earlier call on this instance.
     */
    private String baseUrl3 = "";
    private String cover = "";
    private String title = "";
    private int duration = 0;

    @Override
    public ArrayList<MediaItem> parseResults(Context context, String sourceName, String baseUrl2, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        // Stored so that fetchItems, which takes only a URL, can pass the same base URL to
        // createDownloadTask.
        baseUrl3 = baseUrl2;

        try {
            Element doc = HtmlParser.parseHtml(html);

            // 方法1: 从节点内嵌的 JSON 中提取视频源
            String mp4Url = "";

            for (Element container : doc.select(StringDecoder.decode("", ""))) {
                for (Node node : container.childNodes()) {
                    String outerHtml = node.outerHtml();

                    // Only the first child node whose markup contains the marker is examined in
                    // each container. The break below ends that container's scan even when the
                    // regex fails, but later containers are still searched.
                    if (outerHtml.contains(StringDecoder.decode("", ""))) {
                        Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
                        Matcher matcher = pattern.matcher(outerHtml);

                        if (matcher.find()) {
                            String content = matcher.group(1);
                            // A decoded suffix is appended to group 1 before parsing. A parse
                            // failure throws into the outer catch, which ends the whole method
                            // with the items collected so far.
                            JSONObject data = new JSONObject(content + StringDecoder.decode("", ""));
                            JSONArray sources = data.optJSONArray(StringDecoder.decode("", ""));

                            if (sources != null && sources.length() > 0) {
                                for (int i = 0; i < sources.length(); i++) {
                                    JSONObject sourceObject = (JSONObject) sources.get(i);
                                    JSONObject playerSources = sourceObject.optJSONObject(StringDecoder.decode("", ""));

                                    // optJSONObject returns null for a missing key, and the calls
                                    // on it then throw into the outer catch, returning the items
                                    // gathered so far.
                                    JSONObject playerData = playerSources.optJSONObject(StringDecoder.decode("", ""));

                                    title = playerData.optString(StringDecoder.decode("", ""), "");
                                    cover = playerData.optString(StringDecoder.decode("", ""), "");
                                    // The integer is multiplied by 1000, so 90 becomes 90000
                                    // before it is passed as the duration argument.
                                    duration = playerData.optInt(StringDecoder.decode("", ""), 0) * 1000;

                                    JSONArray subSources = playerData.optJSONArray(StringDecoder.decode("", ""));
                                    for (int j = 0; j < subSources.length(); j++) {
                                        JSONObject sub = (JSONObject) subSources.get(j);
                                        String src = sub.optString(StringDecoder.decode("", ""), "");
                                        String type = sub.optString(StringDecoder.decode("", ""), "");
                                        String desc = sub.optString(StringDecoder.decode("", ""), "");
                                        // Only sub-sources whose description matches are used.
                                        // Among those, a true flag makes src the fallback URL,
                                        // with the last one winning. The others become items
                                        // directly, with their height parsed from their type.
                                        if (desc.equalsIgnoreCase(StringDecoder.decode("", ""))) {
                                            boolean hasBase = sub.optBoolean(StringDecoder.decode("", ""));
                                            if (hasBase) {
                                                mp4Url = src;
                                            } else {
                                                int height = MediaItem.parseHeight(type);
                                                MediaItem item = NetUtils.createDownloadTask(src, baseUrl2, title, height, duration, cover);
                                                items.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // The fallback URL is fetched only when no direct item was built, and its result
            // replaces the empty list.
            if (items.isEmpty() && !TextUtils.isEmpty(mp4Url)) {
                items = fetchItems(mp4Url);

            }
            if (items.isEmpty()) {
                // 方法2: 直接从元素属性中提取地址
                for (Element video : doc.select(StringDecoder.decode("", ""))) {
                    // The second method runs only if both earlier steps gave nothing. Elements
                    // with an empty attribute are skipped, and the height comes from the element's
                    // own text.
                    String src = video.attr(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(src)) {
                        int height = MediaItem.parseHeight(video.ownText());
                        MediaItem item = NetUtils.createDownloadTask(src, baseUrl2, title, height, duration, cover);
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
