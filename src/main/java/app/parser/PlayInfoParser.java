/*
 * Resolves media tasks from a JSON array response by descending to one data object and then taking
 * one of several branches. If a boolean flag is set, fetchStreams downloads a play-info document
 * and scans it with two patterns. A separate download URL is then appended unless it already
 * contains one of the URLs found. Otherwise a keyed play object yields playable tasks. Failing
 * that, a file URL is handled as an image, as a page scraped with extractFromDocument, or as a
 * file probed with a HEAD request. If that last path leaves the list empty, an alternate object
 * supplies one fallback task.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import app.download.FileTypeClassifier;
import app.download.NetUtils;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import app.res2.StringDecoder;

public class PlayInfoParser extends SourceParser {
    /**
     * Appends to list in place and returns nothing, so a failed request just adds no tasks. URL
     * parts that start with the prefix have it removed; all other parts are joined onto baseUrl.
     */
    private void fetchStreams(String referer, String streamUrl, String baseUrl, String title, String description, int durationMs, ArrayList<MediaItem> list) {
        try {
            HttpRequest req = new HttpRequest.HttpRequestBuilder().url(streamUrl).build();
            HttpResponse resp = HttpClientHolder.getClient().newCall(req).execute();
            if (resp.isSuccessful()) {
                String body = resp.body().string();

                // Flag 32 is DOTALL, so matches may cross line breaks. Only the first match is
                // used; its second group is the URL, added at a fixed quality of 10.
                Matcher m = Pattern.compile(StringDecoder.decode("", ""), 32).matcher(body);
                if (m.find()) {
                    String urlPart = m.group(2);
                    list.add(NetUtils.createDownloadTask((urlPart.startsWith(StringDecoder.decode("", "")) ? urlPart.replace(StringDecoder.decode("", ""), "") : baseUrl + urlPart), referer, title, 10, durationMs, description));
                }

                // Try to match a different pattern
                Matcher m2 = Pattern.compile(StringDecoder.decode("", ""), 32).matcher(body);
                // Every match of the second pattern adds a task, with group 1 as the quality and
                // group 3 as the URL.
                while (m2.find()) {
                    int quality;
                    try {
                        quality = Integer.parseInt(m2.group(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A non-numeric quality group falls back to 240 instead of dropping the
                        // match.
                        quality = 240;
                    }
                    String urlPart2 = m2.group(3);
                    list.add(NetUtils.createDownloadTask((urlPart2.startsWith(StringDecoder.decode("", "")) ? urlPart2.replace(StringDecoder.decode("", ""), "") : baseUrl + urlPart2), referer, title, quality, durationMs, description));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // app.parser.SourceParser
    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String content) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            // Takes the first array element, an object inside it, the first element of an inner
            // array and a further object. A missing level throws, and the empty list is returned.
            JSONObject data = new JSONArray(content).getJSONObject(0).getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).getJSONObject(StringDecoder.decode("", ""));
            String title2 = data.optString(StringDecoder.decode("", ""));
            String description2 = data.optString(StringDecoder.decode("", "")).replace(StringDecoder.decode("", ""), "");
            if (data.optBoolean(StringDecoder.decode("", ""))) {
                String baseUrl = data.getString(StringDecoder.decode("", ""));
                // The suffix is appended only when absent, so baseUrl ends with it exactly once
                // before relative parts are joined on.
                String baseUrl2 = baseUrl.endsWith(StringDecoder.decode("", "")) ? baseUrl : baseUrl + StringDecoder.decode("", "");
                JSONObject playInfo = data.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));
                String videoInfoUrl = playInfo.getString(StringDecoder.decode("", ""));
                String playInfoUrl = videoInfoUrl.replace(StringDecoder.decode("", ""), "");
                boolean hasQuality = false;
                // Seconds to milliseconds, so 42 becomes 42000.
                int durationMs = playInfo.optInt(StringDecoder.decode("", "")) * 1000;
                // The play-info streams are fetched first so the download URL can be compared with
                // them.
                fetchStreams(pageUrl, playInfoUrl, baseUrl2, title2, description2, durationMs, items);
                String downloadUrl = playInfo.optString(StringDecoder.decode("", "")).replace(StringDecoder.decode("", ""), "");

                // Check if download URL is different from play URLs
                if (!TextUtils.isEmpty(downloadUrl)) {
                    for (int i = 0; i < items.size(); i++) {
                        // The test is substring containment: a download URL that embeds any URL
                        // already found counts as covered and is not added again.
                        if (downloadUrl.contains(items.get(i).getUrl())) {
                            hasQuality = true;
                            break;
                        }
                    }

                    if (!hasQuality) {
                        // The quality comes from another playInfo field and defaults to 240 when
                        // that field is absent.
                        items.add(NetUtils.createDownloadTask(downloadUrl, pageUrl, title2, playInfo.optInt(StringDecoder.decode("", ""), 240), durationMs, description2));
                    }
                    // This early return happens only when a download URL exists; without one,
                    // control reaches the final return with just the fetched streams.
                    return items;
                }
            } else if (data.has(StringDecoder.decode("", ""))) {
                JSONObject playJson = data.getJSONObject(StringDecoder.decode("", ""));
                // Each key of the play object becomes one playable task; keys are not filtered.
                Iterator<String> keys = playJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String playUrl = playJson.getJSONObject(key).getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", "")).replace(StringDecoder.decode("", ""), "");
                    MediaItem item = NetUtils.createTask(playUrl, pageUrl, 3, StringDecoder.decode("", ""), title2);
                    item.setPlayable(true);
                    items.add(item);
                }
            } else {
                String fileUrl = data.getString(StringDecoder.decode("", ""));
                // MimeTypeMap.getFileExtensionFromUrl takes the extension from the URL, and an
                // image URL with the prefix becomes a directly playable task rather than a
                // download.
                if (fileUrl.startsWith(StringDecoder.decode("", "")) && FileTypeClassifier.getInstance().isImageExtension(MimeTypeMap.getFileExtensionFromUrl(fileUrl))) {
                    String encodedType;
                    String typeKey;
                    if (fileUrl.contains(StringDecoder.decode("", ""))) {
                        encodedType = "";
                        typeKey = "";
                    } else {
                        encodedType = "";
                        typeKey = "";
                    }

                    MediaItem item = NetUtils.createTask(fileUrl, pageUrl, 3, StringDecoder.decode(encodedType, typeKey), title2);
                    item.setPlayable(true);
                    items.add(item);
                } else if (data.get(StringDecoder.decode("", "")) instanceof JSONObject) {
                    HttpRequest req = new HttpRequest.HttpRequestBuilder().url(fileUrl).build();
                    HttpResponse resp = HttpClientHolder.getClient().newCall(req).execute();
                    if (resp.isSuccessful()) {
                        String body = resp.body().string();
                        Document document = HtmlParser.parseHtml(body);
                        String downloadUrl = extractFromDocument(context, document, StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            items.add(NetUtils.createDownloadTask(downloadUrl, pageUrl, title2, 720, 0, description2));
                        }
                    }
                } else if (fileUrl.startsWith(StringDecoder.decode("", "")) && fileUrl.endsWith(StringDecoder.decode("", ""))) {
                    try {
                        String downloadUrl = fileUrl.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        // A HEAD request checks the rewritten URL without fetching its body; the
                        // length header decides whether a task is created.
                        HttpRequest headRequest = new HttpRequest.HttpRequestBuilder().url(downloadUrl).head().build();
                        HttpResponse headResponse = HttpClientHolder.getClient().newCall(headRequest).execute();
                        if (headResponse.isSuccessful()) {
                            // A missing header uses the given default before parsing. A
                            // non-numeric value throws into the inner catch, which only logs, so
                            // the fallback below still runs.
                            long contentLength = Long.parseLong(headResponse.header(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                            if (contentLength > 0) {
                                MediaItem item = NetUtils.createDownloadTask(downloadUrl, pageUrl, title2, 360, 0, description2);
                                item.setFileSize(contentLength);
                                items.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Add fallback item if no items found
                if (items.isEmpty()) {
                    // Reached only on the file-URL path. A missing alternate object throws, and
                    // the outer catch absorbs it.
                    JSONObject altData = data.getJSONObject(StringDecoder.decode("", ""));
                    if (altData.has(StringDecoder.decode("", ""))) {
                        // When the keyed field is present, its URL becomes a 720 download task;
                        // otherwise the first array entry yields a playable task.
                        String playUrl = altData.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
                        items.add(NetUtils.createDownloadTask(playUrl, pageUrl, title2, 720, 0, description2));
                    } else {
                        String playUrl = altData.getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", "")).replace(StringDecoder.decode("", ""), "");
                        MediaItem item = NetUtils.createTask(playUrl, pageUrl, 3, StringDecoder.decode("", ""), title2);
                        item.setPlayable(true);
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
