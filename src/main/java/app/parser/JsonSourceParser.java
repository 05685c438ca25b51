/*
 * Builds MediaItems from a JSON player response whose video paths are relative to the referer's
 * host. The main path comes from one of two decoded keys and is requested first. Only if that
 * response succeeds with a content type starting with a decoded prefix are the main 480 task and
 * the optional 720 and 360 tasks added. Afterwards every collected item gets the app user agent
 * and, when the cookie manager holds one for the referer, the referer's cookie. This last step
 * also runs after an exception.
 */
package app.parser;

import app.download.WebConfigHelper;
import app.download.NetUtils;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONObject;

import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import app.res2.StringDecoder;

public class JsonSourceParser extends SourceParser {

    /**
     * Parses a JSON player response. The main stream is checked with a request
     * first; the further qualities are only added when that check succeeds.
     */
    public ArrayList<MediaItem> parseSources(Context activity, String title, String referer, String playerResponse) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            JSONObject resp = new JSONObject(playerResponse);
            // A missing data object throws, so the list stays empty.
            JSONObject data = resp.getJSONObject(StringDecoder.decode("", ""));

            String videoUrl = "";
            // The first key wins. The second is read only when the first is absent, and both paths
            // are prefixed with the host taken from the referer.
            if (data.has(StringDecoder.decode("", ""))) {
                videoUrl = NetUtils.extractHost(referer) + data.getString(StringDecoder.decode("", ""));
            }else if (data.has(StringDecoder.decode("", ""))) {
                videoUrl = NetUtils.extractHost(referer) + data.getString(StringDecoder.decode("", ""));
            }

            // With neither key present, the method returns before any request. Nothing is
            // collected, so the cookie step has no items to update.
            if (TextUtils.isEmpty(videoUrl)) {
                return items;
            }

            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(videoUrl)
                    .addHeader(StringDecoder.decode("", ""),StringDecoder.decode("", ""))
                    .addHeader(StringDecoder.decode("", ""), WebConfigHelper.getAppUserAgent(activity))
                    .build();
            HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();

            if (response.isSuccessful()) {
                String contentType = response.header(StringDecoder.decode("", ""));
                // A missing or non-matching content type leaves the list empty, so the 720 and 360
                // entries are dropped too, even if their keys exist.
                if (!TextUtils.isEmpty(contentType) && contentType.startsWith(StringDecoder.decode("", ""))) {
                    // prefer the final URL after redirects
                    String responseUrl = response.request().url().toString();
                    // If the request was redirected, for example from host/v/1 to cdn/x.mp4, the
                    // task uses cdn/x.mp4. An empty response URL, or one equal to videoUrl, falls
                    // back to videoUrl.
                    MediaItem task = NetUtils.createDownloadTask(
                            (!TextUtils.isEmpty(responseUrl) && !responseUrl.equals(videoUrl)) ? responseUrl : videoUrl, referer, title,
                            480, 0, "");

                    long contentLength = NetUtils.parseRangeLength(response);
                    // Only a positive length is stored; 0 or a negative value leaves the task's
                    // size unset here.
                    if (contentLength > 0) {
                        task.setFileSize(contentLength);
                    }
                    items.add(task);

                    // The extra qualities are added without their own request. They rely only on
                    // their keys being present and are built the same way as the main URL.
                    if (data.has(StringDecoder.decode("", ""))) {
                        MediaItem pItem = NetUtils.createDownloadTask(
                                NetUtils.extractHost(referer) + data.getString(StringDecoder.decode("", "")),
                                referer, title, 720, 0, "");
                        items.add(pItem);
                    }
                    if (data.has(StringDecoder.decode("", ""))) {
                        MediaItem mItem = NetUtils.createDownloadTask(
                                NetUtils.extractHost(referer) + data.getString(StringDecoder.decode("", "")),
                                referer, title, 360, 0, "");
                        items.add(mItem);
                    }
                }
            }
        } catch (Exception e) {
            // An exception after the main task was added keeps the items collected so far.
            e.printStackTrace();
        }

        // The cookie is looked up once for the referer and shared by all items, while the user
        // agent is set on each item whether or not a cookie exists.
        String cookie = CookieManager.getInstance().getCookie(referer);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setUserAgent(WebConfigHelper.getAppUserAgent(activity));
            if (!TextUtils.isEmpty(cookie)) {
                items.get(i).setCookie(cookie);
            }
        }

        return items;
    }

}
