/*
 * Builds download items for a page by first working out an API request URL from the page, then
 * reading the API's JSON list of sources. Two paths decide the request. When the page URL contains
 * a marker, the page body is itself JSON holding show and episode ids, optionally switched to a
 * numbered episode taken from the URL. Otherwise a JSON blob is pulled out of the HTML by regex to
 * get a video id. The title and thumbnail found along the way go into each created item, and every
 * item then gets the shared user agent and any stored cookie for its URL.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.NetUtils;
import app.util.RemoteConfig;
import app.download.WebConfigHelper;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import org.json.JSONArray;
import org.json.JSONObject;
import app.res2.StringDecoder;

public class ApiSourceParser extends SourceParser {
    /**
     * Never returns null; on any exception the failure is printed and the list as it stands at
     * that moment is returned.
     */
    public ArrayList<MediaItem> parseApiResponse(Context context, String defaultTitle, String pageUrl, String html) {
        ArrayList<MediaItem> list = new ArrayList<>();
        try {
            // This URL test decides which path builds the request here, and it is tested again
            // when the reply's root key is chosen below.
            boolean isDirectJson = pageUrl.contains(StringDecoder.decode("", ""));
            String title;
            String apiUrl;
            String thumbnail;
            if (isDirectJson) {
                // The page body must parse as JSON containing this nested object, or the outer
                // catch ends the method with an empty list.
                JSONObject info = new JSONObject(html).getJSONObject(StringDecoder.decode("", ""))
                        .getJSONObject(StringDecoder.decode("", ""));
                // optString lets a missing thumbnail stay empty, while the ids and title use
                // getString and abort the whole parse when absent.
                thumbnail = info.optString(StringDecoder.decode("", ""));
                String showId = info.getString(StringDecoder.decode("", ""));
                String episodeId = info.getString(StringDecoder.decode("", ""));
                title = info.getString(StringDecoder.decode("", ""));
                // Only URLs carrying the episode marker switch to an entry of the episode array;
                // otherwise the top-level ids, thumbnail and title stand.
                if (pageUrl.contains(StringDecoder.decode("", ""))) {
                    Matcher matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(pageUrl);
                    if (matcher.find()) {
                        try {
                            // the page URL carries a 1-based episode number
                            int episodeNumber = Integer.parseInt(matcher.group(1));
                            // Example: a URL number of 3 reads array index 2. A number of 0, or
                            // one past the array's end, throws before any field is replaced; the
                            // throw is caught here and the top-level values are kept.
                            JSONObject episode = info.getJSONArray(StringDecoder.decode("", ""))
                                    .getJSONObject(episodeNumber - 1);
                            episodeId = episode.getString(StringDecoder.decode("", ""));
                            thumbnail = episode.getString(StringDecoder.decode("", ""));
                            title = episode.getString(StringDecoder.decode("", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Both the episode id and the show id go into the API URL, after the host taken
                // from remote config for this context.
                apiUrl = StringDecoder.decode("", "") + RemoteConfig.getApiHost(context)
                        + StringDecoder.decode("", "") + episodeId
                        + StringDecoder.decode("", "") + showId
                        + StringDecoder.decode("", "");
            } else {
                // Flag 32 is Pattern.DOTALL, so the captured JSON may span line breaks in the
                // HTML.
                Matcher matcher = Pattern.compile(StringDecoder.decode("", ""), 32).matcher(html);
                if (matcher.find()) {
                    // Group 1 must be a complete JSON object; a parse error ends the whole method
                    // through the outer catch.
                    JSONObject object = new JSONObject(matcher.group(1));
                    String videoId = object.getJSONObject(StringDecoder.decode("", ""))
                            .getString(StringDecoder.decode("", ""));
                    apiUrl = StringDecoder.decode("", "") + RemoteConfig.getApiHost(context)
                            + StringDecoder.decode("", "") + videoId
                            + StringDecoder.decode("", "");
                    thumbnail = object.getJSONObject(StringDecoder.decode("", ""))
                            .optString(StringDecoder.decode("", ""));
                    title = object.getJSONObject(StringDecoder.decode("", ""))
                            .optString(StringDecoder.decode("", ""));
                } else {
                    // With no embedded JSON all three values are emptied, so they are definitely
                    // assigned for the request code below.
                    apiUrl = "";
                    title = "";
                    thumbnail = "";
                }
            }
            // The caller's title is kept as a fallback when neither path produced a title.
            if (!TextUtils.isEmpty(title)) {
                defaultTitle = title;
            }
            // Runs the request and waits for the reply; a non-success status leaves the list
            // empty.
            HttpResponse response = HttpClientHolder.getClient().newCall(new HttpRequest.Builder().url(apiUrl).build()).execute();
            if (response.isSuccessful()) {
                String encodedRootKey;
                String rootKeySecret;
                if (isDirectJson) {
                    encodedRootKey = "";
                    rootKeySecret = "";
                } else {
                    encodedRootKey = "";
                    rootKeySecret = "";
                }
                // The decoded root key selects the object in the reply that holds the array of
                // sources.
                String rootKey = StringDecoder.decode(encodedRootKey, rootKeySecret);
                JSONArray jsonArray = new JSONObject(response.body().string()).getJSONObject(rootKey).getJSONArray(StringDecoder.decode("", ""));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject source = jsonArray.getJSONObject(i);
                    // getInt and getString throw on a source lacking either field, which also
                    // abandons every later source in the array.
                    int duration = source.getInt(StringDecoder.decode("", ""));
                    String link = source.getString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(link)) {
                        // Every API source gets height 360; no height is read from the reply.
                        MediaItem item = NetUtils.createDownloadTask(link, pageUrl, defaultTitle, 360, duration, thumbnail);
                        list.add(item);
                    }
                }
                // This second pass runs after all items exist. It attaches the user agent and the
                // WebView cookie stored for each item's own URL, and sets no cookie when none is
                // stored.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setUserAgent(WebConfigHelper.getUserAgent(context));
                    String cookie = CookieManager.getInstance().getCookie(list.get(i).getUrl());
                    if (!TextUtils.isEmpty(cookie)) {
                        list.get(i).setCookie(cookie);
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return list;
    }
}
