/*
 * Extracts media items from a page whose data is embedded as JSON. search stores its arguments in
 * fields that every helper reads, so it must run before them, and one instance keeps that state
 * between calls. It tries two regex patterns over the markup and passes the JSON they capture to
 * parseResponse. parseResponse chooses between parseGroups, parseEpisodeList and parseSingleItem,
 * which append to a shared list. When nothing is found and recursive is true, it falls back in
 * this order: a detail request built from the stored address, a JSON script element, then one
 * fetch of a linked page that is searched again without recursion.
 */
package app.parser;

import org.jsoup.select.Elements;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.report.ErrorReporter;
import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
public class JsonPageParser extends SourceParser {

    /**
     * Page address from search, passed as the base or referrer argument to every item created.
     */
    private String baseUrl2;
    /**
     * Holds search's orig argument, not the markup; loadDetail slices it as an address and
     * fetchAndParse passes it back as orig.
     */
    private String html;
    /**
     * Starts as search's source and may be replaced by the info object in parseResponse.
     */
    private String siteName;
    /**
     * Set only when an info object exists; otherwise it keeps the value from an earlier call on
     * the same instance.
     */
    private String posterUrl;

    private void loadDetail(Context context, ArrayList<MediaItem> list) {
        try {
            // The path runs from four characters past the first marker up to the next end marker
            // after it; a missing end marker throws and the catch leaves list unchanged.
            int startIdx = html.indexOf(StringDecoder.decode("", "")) + 4;
            int endIdx = html.indexOf(StringDecoder.decode("", ""), startIdx);
            String path = html.substring(startIdx, endIdx).replaceAll(StringDecoder.decode("", ""), "");
            String host = NetUtils.extractHost(html);

            JSONObject detailConfig = new JSONObject();
            detailConfig.put(StringDecoder.decode("", ""), path);
            detailConfig.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            detailConfig.put(StringDecoder.decode("", ""), true);
            detailConfig.put(StringDecoder.decode("", ""), true);

            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode("", ""), detailConfig);
            params.put(StringDecoder.decode("", ""), new JSONObject());

            // Page path followed by the serialized parameters
            String detailUrl = html.substring(host.length()) + StringDecoder.decode("", "") + params.toString();
            // The host is joined back on with another decoded separator, giving host, separator,
            // remaining path, separator, JSON.
            String fullUrl = host + StringDecoder.decode("", "") + detailUrl;
            // Execute the request
            HttpRequest detailReq = new HttpRequest.HttpRequestBuilder().url(fullUrl).build();

            HttpResponse respDetail = HttpClientHolder.getClient().newCall(detailReq).execute();

            if (respDetail.isSuccessful()) {
                String detailBody = respDetail.body().string();
                JSONObject json = new JSONObject(detailBody);
                JSONObject metaObj = json.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));

                // Items are appended directly to the caller's list, which is how search sees the
                // result of the detail request.
                parseResponse(context, metaObj, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses a single item object from the JSON metadata.
     */
    private ArrayList<MediaItem> parseSingleItem(Context context, JSONObject group) throws JSONException {
        // Returns at most one item.
        ArrayList<MediaItem> result = new ArrayList<>();

        // A URL under the nested object takes priority; the key scan below runs only when that
        // gives nothing.
        String streamUrl = group.has(StringDecoder.decode("", "")) ? group.getJSONObject(StringDecoder.decode("", "")).optString(StringDecoder.decode("", "")) : "";

        if (TextUtils.isEmpty(streamUrl)) {
            Iterator<String> keys = group.keys();
            // Starting at 0 means entries whose value is 0 or negative never win; with values 360
            // and 720, the 720 entry's URL is taken.
            int maxVal = 0;
            while (keys.hasNext()) {
                String key = keys.next();
                // Only keys whose first character is '1' to '9'; the entry with the highest value wins
                if (key.charAt(0) > '0' && key.charAt(0) <= '9') {
                    JSONObject item = group.getJSONObject(key);
                    int currentVal = item.optInt(StringDecoder.decode("", ""));
                    if (currentVal > maxVal) {
                        maxVal = currentVal;
                        streamUrl = item.optString(StringDecoder.decode("", ""));
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(streamUrl)) {
            String qualityTag = StringDecoder.decode("", "");
            // The tag changes when the lower-cased URL contains a decoded marker.
            if(streamUrl.toLowerCase().contains(StringDecoder.decode("", ""))) qualityTag = StringDecoder.decode("", "");

            MediaItem item = NetUtils.createTaskFull(streamUrl, baseUrl2, 3, qualityTag, siteName, posterUrl);
            item.setPrimary(true);
            result.add(item);
        }
        return result;
    }

    /**
     * Each group contributes items from the first entry of its list only; a missing array or entry
     * throws, and parseResponse's catch drops the rest.
     */
    private ArrayList<MediaItem> parseGroups(Context context, JSONObject metaData) throws JSONException {
        ArrayList<MediaItem> list = new ArrayList<>();
        JSONArray dataArray = metaData.optJSONArray(StringDecoder.decode("", ""));

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject entryGroup = dataArray.optJSONObject(i);
            JSONArray listArray = entryGroup.optJSONArray(StringDecoder.decode("", ""));
            JSONObject firstItem = listArray.optJSONObject(0);

            // The first entry's type string chooses between the episode list and the single-item
            // path.
            if(firstItem.optString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""))) {
                list.addAll(parseEpisodeList(context, firstItem.optJSONObject(StringDecoder.decode("", ""))));
            } else {
                list.addAll(parseSingleItem(context, firstItem.optJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""))));
            }
        }
        return list;
    }

    /**
     * Fetches another page and searches it with recursive set to false, so the fallback chain
     * follows at most one link. The fields are passed back in unchanged, and the new body becomes
     * the markup. A failed request or any exception gives an empty list.
     */
    private ArrayList<MediaItem> fetchAndParse(Context context, String baseUrl) {
        try {
            HttpRequest req = new HttpRequest.HttpRequestBuilder().url(baseUrl).build();

            HttpResponse response = HttpClientHolder.getClient().newCall(req).execute();

            if (response.isSuccessful()) {
                String newHtml = response.body().string();
                return search(context, siteName, baseUrl2, newHtml, html, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Three shapes are tried in order: a grouped object goes to parseGroups, a second key goes to
     * parseEpisodeList, and otherwise a third key is read as a single item. A parse method that
     * throws adds nothing, because addAll runs only after it returns.
     */
    private void parseResponse(Context context, JSONObject metaObj, ArrayList<MediaItem> list) {
        try {
            // Attempt to extract poster image
            JSONObject info = metaObj.optJSONObject(StringDecoder.decode("", ""));

            if (info != null) {
                posterUrl = info.optString(StringDecoder.decode("", ""), "");
                // The current siteName is used as the default, so a missing field keeps the
                // caller's label.
                siteName = info.optString(StringDecoder.decode("", ""), siteName);
            }

            JSONObject dataGroup = metaObj.optJSONObject(StringDecoder.decode("", ""));
            if(dataGroup == null) {
                dataGroup = metaObj.optJSONObject(StringDecoder.decode("", ""));
                if (dataGroup == null) {
                    list.addAll(parseSingleItem(context, metaObj.optJSONObject(StringDecoder.decode("", ""))));
                } else {
                    list.addAll(parseEpisodeList(context, dataGroup));
                }
            } else {
                list.addAll(parseGroups(context, dataGroup));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a list of episodes.
     */
    private ArrayList<MediaItem> parseEpisodeList(Context context, JSONObject episodeObj) throws JSONException {
        ArrayList<MediaItem> list = new ArrayList<>();

        // Without the list key the result is empty.
        if (episodeObj.has(StringDecoder.decode("", ""))) {
            JSONObject lists = episodeObj.getJSONObject(StringDecoder.decode("", ""));
            Iterator<String> keys = lists.keys();

            String foundUrl = "";
            String streamId = "";
            int foundDuration = 0;

            while (keys.hasNext()) {
                JSONObject epItem = lists.getJSONObject(keys.next());
                String loadUrl = epItem.optString(StringDecoder.decode("", ""));

                // The first entry whose lower-cased URL contains the marker becomes the only
                // result, at height 720, and the loop stops.
                if (!TextUtils.isEmpty(loadUrl) && loadUrl.toLowerCase().contains(StringDecoder.decode("", ""))) {
                    String desc = epItem.optString(StringDecoder.decode("", ""));
                    int dur = epItem.optInt(StringDecoder.decode("", ""));

                    list.add(NetUtils.createDownloadTaskFull(loadUrl, baseUrl2, siteName, 720, dur, desc, posterUrl));
                    break;
                } else if (TextUtils.isEmpty(foundUrl) && loadUrl.contains(StringDecoder.decode("", ""))) {
                    streamId = epItem.optString(StringDecoder.decode("", ""));
                    foundDuration = epItem.optInt(StringDecoder.decode("", ""));
                    foundUrl = loadUrl;
                }
            }

            // Fallback: Parse stream if no direct link found
            if(list.isEmpty() && !TextUtils.isEmpty(foundUrl)) {
                // This runs only when no direct link was found; the best stream is kept only if
                // its size is positive.
                Candidate cand = PlaylistLoader.selectBest(PlaylistLoader.parseStreams(context, 720, foundUrl, list));
                if (cand != null && cand.getSize() > 0) {
                    list.add(NetUtils.createDownloadTask(cand.getUrl(), baseUrl2, siteName, cand.getHeight(), foundDuration, streamId));
                }
            }
        }
        return list;
    }

    @Override
    public ArrayList<MediaItem> search(Context context, String source, String baseUrl, String html, String orig, boolean recursive) {
        // These assignments come first because every helper reads the fields instead of taking
        // parameters.
        baseUrl2 = baseUrl;
        this.html = orig;
        this.siteName = source;
        ArrayList<MediaItem> results = new ArrayList<>();

        try {
            Matcher matcher = Pattern.compile(StringDecoder.decode("", ""))
                    .matcher(html);

            if (matcher.find()) {
                JSONObject config = new JSONObject(matcher.group(1));
                if (config.has(StringDecoder.decode("", ""))) {
                    JSONObject pageData = config.optJSONObject(StringDecoder.decode("", ""));
                    // The metadata is the value under the first key that the iterator returns.
                    JSONObject metaObj = pageData.optJSONObject(pageData.keys().next());
                    parseResponse(context, metaObj, results);
                }
            }

            if(results.isEmpty()) {
                matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
                if (matcher.find()) {
                    // The captured text is prefixed with a decoded string so that it parses as a
                    // JSON object.
                    parseResponse(context, new JSONObject(StringDecoder.decode("", "") + matcher.group(1)), results);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The error is reported, and the fallbacks below still run if nothing was found.
            ErrorReporter.getInstance().report(context, e);
        }

        // Detail request and document fallbacks
        if(results.isEmpty() && recursive) {
            loadDetail(context, results);
        }

        if(results.isEmpty() && recursive) {
            Document doc = HtmlParser.parseHtml(html);
            try {
                // Only the first element with the decoded tag name is read, and its inner text
                // must be a JSON object.
                Elements scriptEls = doc.getElementsByTag(StringDecoder.decode("", ""));
                if (scriptEls != null && scriptEls.size() > 0) {
                    JSONObject scriptObj = new JSONObject(scriptEls.get(0).html());
                    String dlUrl = scriptObj.optString(StringDecoder.decode("", ""));
                    if(!TextUtils.isEmpty(dlUrl)) {
                        results.add(NetUtils.createDownloadTask(dlUrl, baseUrl, source, 720, 0, scriptObj.optString(StringDecoder.decode("", ""))));
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            String dlUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            // A link equal to baseUrl is skipped, so the same page is not fetched again.
            if(!TextUtils.isEmpty(dlUrl) && !dlUrl.equals(baseUrl) && results.isEmpty()) {
                // The fetched page's results replace the empty list.
                results = fetchAndParse(context, dlUrl);
            }
        }

        return results;
    }
}
