/*
 * Resolves download items for a page through a JSON endpoint. search derives a file name from the
 * page URL and looks for an endpoint URL in JSON embedded in the HTML, substituting the file name
 * into a placeholder. Failing that, it builds the URL from the remotely configured search host,
 * then fetches it with a header whose value comes from WebConfigHelper or RemoteConfig.
 * parseJsonResponse reads duration, title and thumbnail, then takes the first player stream of the
 * wanted type and hands its URL to parseAndAddItems, which scans the playlist line by line;
 * PlaylistLoader.parseStreams is tried only when that yields nothing. Finally, the cookies for the
 * first item's URL are copied onto every item.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.util.RemoteConfig;
import app.download.WebConfigHelper;
import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class JsonSourceSearch extends SourceParser {

    /**
     * Returns the text after the last '/' and before the last occurrence of a decoded delimiter.
     * If that delimiter is absent, or sits at or before the character right after the slash,
     * everything after the last '/' is returned instead. With no '/' at all, firstIndex is -1 and
     * the whole URL is kept. A null URL throws, is caught, and gives "".
     */
    private String getFileName(String url) {
        try {
            String start = "";
            int firstIndex = url.lastIndexOf('/');
            int lastIndex = url.lastIndexOf(StringDecoder.decode("", ""));
            if (lastIndex > firstIndex + 1) start = url.substring(firstIndex + 1, lastIndex);
            else                            start = url.substring(firstIndex + 1);

            return start;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public ArrayList<MediaItem> search(Context context, String thumbUrl, String url, String html) {
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        try {
            String fileName = getFileName(url);

            String loadSearchUrl = "";

            // estrae l'url dal JSON incorporato nell'html
            try {
                // Only group 1 of the first match is parsed as JSON. A malformed match or a
                // missing config object throws and is caught here, which leaves loadSearchUrl
                // empty so the fallback below runs.
                Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
                Matcher matcher = pattern.matcher(html);
                if (matcher.find()) {
                    JSONObject jsonObj = new JSONObject(matcher.group(1));
                    JSONObject config = jsonObj.getJSONObject(StringDecoder.decode("", ""));

                    // The first of the two config keys that is present wins, and optString with a
                    // "" default keeps an absent value empty.
                    if (config.has(StringDecoder.decode("", "")))
                        loadSearchUrl = config.optString(StringDecoder.decode("", ""), "");
                    else if (config.has(StringDecoder.decode("", "")))
                        loadSearchUrl = config.optString(StringDecoder.decode("", ""), "");

                    // The placeholder is replaced by the file name taken from the page URL, so the
                    // endpoint points at this page's media.
                    if (!TextUtils.isEmpty(loadSearchUrl) && loadSearchUrl.contains(StringDecoder.decode("", ""))) {
                        loadSearchUrl = loadSearchUrl.replace(StringDecoder.decode("", ""), fileName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The fallback URL is the configured search host plus the file name, followed by
                // the page URL, URL-encoded, as a parameter between two decoded fragments.
                if (TextUtils.isEmpty(loadSearchUrl)) {
                    // fallback su url loadSearch costruito con "fileName"
                    loadSearchUrl = StringDecoder.decode("", "") + RemoteConfig.getSearchHost(context) + fileName;
                    loadSearchUrl += StringDecoder.decode("", "") + URLEncoder.encode(url, StringDecoder.decode("", "")) + StringDecoder.decode("", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If building the full fallback throws, a shorter form without the encoded page
                // URL is used, so a request is still attempted.
                loadSearchUrl = StringDecoder.decode("", "") + RemoteConfig.getSearchHost(context) + fileName;
            }

            if (!TextUtils.isEmpty(loadSearchUrl)) {
                HttpRequest.HttpRequestBuilder jsonRequest = new HttpRequest.HttpRequestBuilder().url(loadSearchUrl);
                String matched = WebConfigHelper.getMatchedValue(context, url);
                // A value matched for this page by WebConfigHelper takes precedence over the
                // configured default for the header.
                String referer = TextUtils.isEmpty(matched) ? RemoteConfig.getRequestReferer(context) : matched;
                jsonRequest.addHeader(RemoteConfig.getRequestHeaderName(context), referer);
                HttpRequest request = jsonRequest.build();
                HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    // Only a successful response replaces the empty result; any other status
                    // returns no items.
                    result = parseJsonResponse(context, thumbUrl, url, responseBody);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses the endpoint JSON into items. Malformed JSON or a missing player object ends parsing,
     * but items added before an exception are kept and still receive cookies below.
     */
    public ArrayList<MediaItem> parseJsonResponse(Context context, String thumbUrl, String url, String jsonResponse) {

        ArrayList<MediaItem> result = new ArrayList<MediaItem>();

        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // optInt gives 0 for a missing field, so duration is then 0 milliseconds.
            int duration = jsonObject.optInt(StringDecoder.decode("", "")) * 1000;
            String title = jsonObject.optString(StringDecoder.decode("", ""));
            // When the main title is empty, the first non-empty value in the titles object is
            // used, in key iteration order. If that key holds something other than an object,
            // optJSONObject returns null and keys() throws into the outer catch.
            if (TextUtils.isEmpty(title) && jsonObject.has(StringDecoder.decode("", ""))) {
                JSONObject jsonTitles  = jsonObject.optJSONObject(StringDecoder.decode("", ""));
                Iterator<String> iterator = jsonTitles.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    title = jsonTitles.optString(key);
                    if (!TextUtils.isEmpty(title)) break;
                }
            }

            String newThumbUrl = jsonObject.optString(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(newThumbUrl)) newThumbUrl = thumbUrl;

            JSONObject jsonPlayer = jsonObject.getJSONObject(StringDecoder.decode("", ""));
            if (jsonPlayer.has(StringDecoder.decode("", ""))) {
                JSONArray jsonStreams = jsonPlayer.getJSONArray(StringDecoder.decode("", ""));
                for (int i=0; i<jsonStreams.length(); i++) {
                    String streamType = jsonStreams.getJSONObject(i).getString(StringDecoder.decode("", ""));
                    // Only the first stream of the matching type is handled. The break after it
                    // skips any later streams, even when this one produced nothing.
                    if (streamType.equals(StringDecoder.decode("", ""))) {
                        String streamUrl = jsonStreams.getJSONObject(i).getString(StringDecoder.decode("", ""));
                        parseAndAddItems(streamUrl, result, url, newThumbUrl, duration, title);
                        // The playlist loader is a fallback used only when direct row parsing
                        // added no items. The value 720 and the result list are passed to
                        // parseStreams as they are.
                        if (result.isEmpty()) {
                            ArrayList<Candidate> items = PlaylistLoader.parseStreams(context, 720, streamUrl, result);
                            if (items != null) {
                                MediaItem item;
                                ArrayList<Integer> added = new ArrayList<Integer>();
                                for (Candidate itm: items) {
                                    // Candidates without a positive height are skipped. The ids
                                    // already added are tracked, so two candidates that map to the
                                    // same item id produce a single entry.
                                    if (itm.getHeight() > 0) {
                                        item = NetUtils.createDownloadTask(itm.getUrl(), url, thumbUrl, itm.getItag(), duration, title);
                                        if (!added.contains(item.getId())) {
                                            result.add(item);
                                            added.add(item.getId());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cookies are looked up for the first item's URL only, and that one cookie string is set
        // on every item in the list.
        if (result.size() > 0) {
            String coo = CookieManager.getInstance().getCookie(result.get(0).getUrl());
            if (!TextUtils.isEmpty(coo)) {
                for (int i=0; i<result.size(); i++) {
                    result.get(i).setCookie(coo);
                }
            }
        }

        return result;
    }

    /**
     * Fetches the playlist at url and appends to the caller's list in place. Rows that start with
     * one decoded marker and contain another are split into attribute entries, from which a height
     * and a URL are taken. A network or parse error is printed and leaves the list with whatever
     * was added so far.
     */
    private static void parseAndAddItems(String url, List<MediaItem> result, String webUrl, String thumbUrl, int duration, String title) {
        try {
            HttpRequest request = (new HttpRequest.HttpRequestBuilder()).url(url).build();
            HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                String[] rows = responseBody.split("\n");

                for (String row : rows) {
                    if (row.startsWith(StringDecoder.decode("", "")) && row.contains(StringDecoder.decode("", ""))) {
                        // estraggo url e qualita' del file
                        MediaItem mediaItem = null;
                        boolean added = false;
                        String[] entries = row.split(StringDecoder.decode("", ""));
                        String newUrl = "";
                        int height = 0;
                        for (String entry : entries) {
                            if (entry.startsWith(StringDecoder.decode("", ""))) {
                                try {
                                    // The height is the text after the last occurrence of a
                                    // decoded separator. If that text is not an integer the
                                    // exception is caught, and height keeps its value for this
                                    // row, which starts at 0.
                                    int index = entry.lastIndexOf(StringDecoder.decode("", ""));
                                    String s = entry.substring(index + 1, entry.length());
                                    height = Integer.parseInt(s);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (entry.startsWith(StringDecoder.decode("", ""))) {
                                // The URL is the entry without its decoded prefix and without its
                                // final character.
                                newUrl = entry.substring(StringDecoder.decode("", "").length(), entry.length() - 1);
                            }
                        }

                        // A row whose non-zero height equals the id of an item already in the list
                        // is treated as a duplicate and skipped. Rows with height 0 are never
                        // deduplicated this way.
                        for (MediaItem itm : result) {
                            if (height != 0 && itm.getId() != 0 && height == itm.getId()) {
                                added = true;
                                break;
                            }
                        }

                        if (!added && !TextUtils.isEmpty(newUrl)) {
                            mediaItem = NetUtils.createDownloadTask(newUrl, webUrl, thumbUrl, height, duration, title);
                            // A non-empty thumbUrl is also set as the item's referer.
                            if (!TextUtils.isEmpty(thumbUrl)) mediaItem.setReferer(thumbUrl);
                            result.add(mediaItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
