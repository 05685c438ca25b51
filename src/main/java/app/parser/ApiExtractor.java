/*
 * Builds download items from a JSON payload that describes a media page. When the page URL equals
 * the original URL, a key cut from that URL is looked up in the content, and the text that follows
 * it is used to fetch new content from the configured host. The JSON is read two objects deep.
 * Each entry of one array gives an item with its own height, and only the first usable entry of a
 * second array gives an extra item of type 4. Every item then gets the cookie stored for its URL,
 * if there is one, and the configured user agent.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.client.HttpClientHolder;
import app.download.NetUtils;
import app.util.RemoteConfig;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class ApiExtractor extends SourceParser {

    /**
     * All the steps share one try block. If anything throws, the items built before the failure
     * are still returned, and an immediate failure returns an empty list.
     */
    public ArrayList<MediaItem> parseApi(Context context, String title, String pageUrl, String originalUrl, String content) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            // TextUtils.equals also counts two nulls as equal. A null pageUrl then fails in
            // substring and ends in the outer catch.
            if (TextUtils.equals(pageUrl, originalUrl)) {
                // Cut a key out of the page URL and look for it in the content
                String key = pageUrl.substring(pageUrl.indexOf(StringDecoder.decode("", "")),
                        pageUrl.contains(StringDecoder.decode("", "")) ? pageUrl.indexOf(StringDecoder.decode("", ""))
                        : pageUrl.length()) + StringDecoder.decode("", "");

                int keyIndex = content.indexOf(key);
                // keyIndex > 0 rejects a missing key (-1) and also a key found at position 0.
                if (keyIndex > 0) {
                    // If the end marker is missing, indexOf returns -1, substring throws, and
                    // parsing stops with an empty list.
                    int endIndex = content.indexOf(StringDecoder.decode("", ""), keyIndex);
                    String value = content.substring(keyIndex + key.length(), endIndex);

                    // Load the content again from the configured host
                    String apiUrl = StringDecoder.decode("", "") + RemoteConfig.getHost(context)
                            + StringDecoder.decode("", "") + value;
                    HttpRequest request = new HttpRequest.HttpRequestBuilder()
                            .url(apiUrl).header(StringDecoder.decode("", ""), RemoteConfig.getUserAgent(context)).build();
                    HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();
                    // On a failed response the passed content is kept and parsed below as it is.
                    if (response.isSuccessful()) {
                        content = response.body().string();
                    }
                }
            }

            JSONObject data = new JSONObject(content)
                    .getJSONObject(StringDecoder.decode("", ""))
                    .getJSONObject(StringDecoder.decode("", ""));

            // optInt returns 0 when the field is absent, and that 0 goes to every item.
            int duration = data.optInt(StringDecoder.decode("", ""));

            JSONArray streams = data.getJSONArray(StringDecoder.decode("", ""));
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i).getJSONObject(StringDecoder.decode("", ""));
                String streamUrl = stream.optString(StringDecoder.decode("", ""));

                int height = stream.optInt(StringDecoder.decode("", ""));
                // A missing, zero or negative height is replaced by 360.
                if (height <= 0) {
                    height = 360;
                }

                if (!TextUtils.isEmpty(streamUrl)) {
                    MediaItem item = NetUtils.createDownloadTask(streamUrl, pageUrl, title, height, duration, "");
                    items.add(item);
                }
            }

            // Only the first non-empty entry of the second list is added
            JSONArray extraStreams = data.getJSONArray(StringDecoder.decode("", ""));
            for (int i = 0; i < extraStreams.length(); i++) {
                String streamUrl = extraStreams.getJSONObject(i).optString(StringDecoder.decode("", ""));
                if (TextUtils.isEmpty(streamUrl)) continue;

                // The extra item always gets height 10, whatever its entry holds. It is then
                // marked type 4 and given a fixed referer.
                MediaItem item = NetUtils.createDownloadTask(streamUrl, pageUrl, title, 10, duration, "");
                item.setType(4);
                item.setReferer(StringDecoder.decode("", ""));
                items.add(item);
                break;
            }

            // This runs after both arrays are read, so the extra item also gets the cookie and the
            // user agent.
            for (int i = 0; i < items.size(); i++) {
                String cookie = CookieManager.getInstance().getCookie(items.get(i).getUrl());
                if (!TextUtils.isEmpty(cookie))
                    items.get(i).setCookie(cookie);
                items.get(i).setUserAgent(RemoteConfig.getUserAgent(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }
}
