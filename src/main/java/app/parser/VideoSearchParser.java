/*
 * Turns a fetched page into downloadable media items for a search keyword. parseSearch first looks
 * for a JSON block in the page via a regex, then tries a second pair of patterns. A lone item of
 * type 2 survives only if a HEAD request reports its size. When nothing is left, fetchAndParse
 * calls an API whose headers depend on whether the WebView cookie store holds a login cookie, and
 * passes a node of the reply to parseResponseNode, which branches on an integer type field. All
 * stages append into the one list that parseSearch creates and returns.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.NetUtils;
import app.download.WebConfigHelper;
import app.http.HttpHeaders;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import app.report.ErrorReporter;
import app.res2.StringDecoder;
import app.text.TextCodec;

/**
 * Extends SourceParser, whose baseUrl field is written here on some failure paths in fetchAndParse
 * and parseResponseNode.
 */
public class VideoSearchParser extends SourceParser {
    /**
     * Never returns null and never throws for parse or network problems: each stage catches its
     * own exceptions, so the list may come back empty. The url argument is used only by the
     * fallback fetch.
     */
    public ArrayList<MediaItem> parseSearch(Context context, String keyword, String userAgent, String html, String url) {
        ArrayList<MediaItem> result = new ArrayList<>();
        // Every pattern below runs against this normalized copy of the page, not the string the
        // caller passed.
        html = TextCodec.normalize(html);
        // DOTALL lets the captured group span line breaks, so a JSON block split over several
        // lines is still captured whole. Group 1 must hold a complete JSON object, or the
        // constructor below throws into the outer catch.
        Matcher matcher = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL).matcher(html);
        if (matcher.find()) {
            try {
                String title;
                JSONObject data = new JSONObject(matcher.group(1));
                try {
                    // The title sits four levels deep and comes from the first array element. A
                    // missing key or an empty array only empties the title; the items are still
                    // built.
                    title = data.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
                } catch (Exception e) {
                    title = "";
                    e.printStackTrace();
                }
                // There are three outcomes. A true flag gives one download task from the top-level
                // object. Otherwise, if a string field equals a fixed value, each array entry
                // becomes an item. In any other case nothing is added here and the later fallback
                // may run.
                if (data.optBoolean(StringDecoder.decode("", ""))) {
                    // getString throws into the outer catch when the URL key is absent, while
                    // optString yields an empty string for a missing name.
                    result.add(NetUtils.createDownloadTaskFull(data.getString(StringDecoder.decode("", "")), userAgent, keyword, 480, 0, data.optString(StringDecoder.decode("", "")), title));
                } else if (TextUtils.equals(data.optString(StringDecoder.decode("", "")), StringDecoder.decode("", ""))) {
                    JSONArray array = data.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", ""));
                    // Each entry's nested object picks its own path: a download task when its flag
                    // is set, otherwise a task built from a URL field. A malformed entry ends the
                    // loop, but items added before it are kept.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i).getJSONObject(StringDecoder.decode("", ""));
                        if (item.optBoolean(StringDecoder.decode("", ""))) {
                            result.add(NetUtils.createDownloadTaskFull(item.getString(StringDecoder.decode("", "")), userAgent, keyword, 480, 0, item.optString(StringDecoder.decode("", "")), title));
                        } else {
                            result.add(NetUtils.createTaskFull(item.optString(StringDecoder.decode("", "")), userAgent, 3, StringDecoder.decode("", ""), keyword, title));
                        }
                    }
                }
            } catch (Exception e) {
                // Parse failures are reported with the context as well as printed, and the list
                // keeps whatever was added before the failure.
                ErrorReporter.get().report(context, e);
                e.printStackTrace();
            }
        } else {
            // Only runs when the JSON block is absent. Group 1 of this pattern must equal a fixed
            // value before a third pattern is searched for the video URL; both checks must pass or
            // nothing is added.
            Matcher exactMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
            if (exactMatcher.find() && TextUtils.equals(exactMatcher.group(1), StringDecoder.decode("", ""))) {
                Matcher videoUrlMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);
                if (videoUrlMatcher.find()) {
                    // A fixed substring is stripped from the captured URL. The title stays empty
                    // because no JSON was parsed on this path.
                    String videoUrl = videoUrlMatcher.group(1).replace(StringDecoder.decode("", ""), "");
                    result.add(NetUtils.createTaskFull(videoUrl, userAgent, 3, StringDecoder.decode("", ""), keyword, ""));
                }
            }
        }

        // A single item of type 2 is only kept when a HEAD request reports its size
        if (result.size() == 1 && result.get(0).getType() == 2) {
            try {
                HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .url(result.get(0).getUrl())
                        .head()
                        .build();
                // The HEAD call runs synchronously on the caller's thread. A missing header makes
                // Long.parseLong throw, and the Throwable catch absorbs it, leaving the size
                // unchanged.
                HttpResponse response = HttpClientHolder.get().newCall(request).execute();
                if (response.isSuccessful()) {
                    String contentLength = response.header(StringDecoder.decode("", ""));
                    long size = Long.parseLong(contentLength);
                    // A zero or negative length is ignored rather than stored.
                    if (size > 0) {
                        result.get(0).setSize(size);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The size is tested after the try, so any failure (network error, unsuccessful
            // status, missing or non-numeric header) clears the list unless the item's size was
            // already non-zero.
            if (result.get(0).getSize() == 0) {
                result.clear();
            }
        }
        // The fallback runs only when every earlier stage produced nothing, including when the
        // single unsized item was just cleared. It appends into the same list that is returned.
        if (result.isEmpty()) {
            fetchAndParse(context, url, keyword, userAgent, result);
        }
        return result;
    }

    /**
     * Returns null for a null input, a missing list, an empty list or a non-object first element.
     * Otherwise optString gives the field's value, or an empty string when the field is absent.
     */
    public static String extractFirstValue(JSONObject variable) {
        if (variable == null) {
            return null;
        }
        // The list key defaults to one name and switches to another when a probe key is absent.
        // The chosen key may hold either an object that wraps the list or the list itself.
        String sourceKey = StringDecoder.decode("", "");
        if (!variable.has(StringDecoder.decode("", ""))) {
            sourceKey = StringDecoder.decode("", "");
        }
        JSONArray videoList;
        JSONObject sourceNode = variable.optJSONObject(sourceKey);
        // If the key holds an object, the list is read from inside it, and a missing inner key
        // gives null. Otherwise the key is read directly as an array, and optJSONArray gives null
        // for any other value type.
        if (sourceNode != null) {
            if (sourceNode.has(StringDecoder.decode("", ""))) {
                videoList = sourceNode.optJSONArray(StringDecoder.decode("", ""));
            } else {
                videoList = null;
            }
        } else {
            videoList = variable.optJSONArray(sourceKey);
        }
        if (videoList != null && videoList.length() > 0) {
            JSONObject firstVideo = videoList.optJSONObject(0);
            if (firstVideo != null) {
                return firstVideo.optString(StringDecoder.decode("", ""));
            }
        }
        return null;
    }

    /**
     * Uses the same key choice and object-or-array lookup as extractFirstValue and returns the
     * named field of the first list element, or null when there is no first element object.
     */
    public static String extractFirstLink(JSONObject variable) {
        if (variable == null) {
            return null;
        }
        String sourceKey = StringDecoder.decode("", "");
        if (!variable.has(StringDecoder.decode("", ""))) {
            sourceKey = StringDecoder.decode("", "");
        }
        JSONArray videoList;
        JSONObject sourceNode = variable.optJSONObject(sourceKey);
        if (sourceNode != null) {
            if (sourceNode.has(StringDecoder.decode("", ""))) {
                videoList = sourceNode.optJSONArray(StringDecoder.decode("", ""));
            } else {
                videoList = null;
            }
        } else {
            videoList = variable.optJSONArray(sourceKey);
        }
        if (videoList != null && videoList.length() > 0) {
            JSONObject firstVideo = videoList.optJSONObject(0);
            if (firstVideo != null) {
                return firstVideo.optString(StringDecoder.decode("", ""));
            }
        }
        return null;
    }

    /**
     * Reads the WebView cookie store for one fixed URL and returns true only when the cookie
     * string contains a fixed marker. A null or empty cookie string, or any exception, gives
     * false.
     */
    public static boolean hasLoginCookie() {
        boolean result = false;
        try {
            String cookies = CookieManager.getInstance().getCookie(StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(cookies) && cookies.contains(StringDecoder.decode("", ""))) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends one request with headers that differ for logged-in and guest users, then parses the
     * JSON reply into result. Every exception is caught here, so a failure adds nothing and does
     * not reach parseSearch.
     */
    private void fetchAndParse(Context context, String url, String keyword, String userAgent, ArrayList<MediaItem> result) {
        String currentUrl = "";
        try {
            // The id is the fifth piece after splitting the url on a fixed separator. A url with
            // fewer pieces throws ArrayIndexOutOfBoundsException, which the catch absorbs, so
            // nothing is fetched.
            String vid = url.split(StringDecoder.decode("", ""))[4];
            HttpHeaders.Builder headersBuilder = new HttpHeaders.Builder();
            String apiUrl;
            // Logged-in requests get a header holding an address formatted with the id. Guests get
            // a header whose value wraps the id between two fixed strings.
            if (hasLoginCookie()) {
                // Login User
                apiUrl = String.format(StringDecoder.decode("", ""), vid);
                headersBuilder.add(StringDecoder.decode("", ""), apiUrl);
                headersBuilder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            } else {
                // Guest User
                headersBuilder.add(StringDecoder.decode("", ""), StringDecoder.decode("", "") + vid + StringDecoder.decode("", ""));
                headersBuilder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            // Whichever branch ran, the request goes to this fixed address, so the id reaches the
            // server only through the headers built above.
            apiUrl = StringDecoder.decode("", "");

            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(apiUrl)
                    .header(StringDecoder.decode("", ""), userAgent)
                    .header(StringDecoder.decode("", ""), WebConfigHelper.getUserAgent(context))
                    .headers(headersBuilder.build())
                    .build();

            HttpResponse response = HttpClientHolder.get().newCall(request).execute();
            // The whole body is read into memory as a string before any JSON parsing.
            String responseBody = response.body().string();

            // The cookie store is read again here instead of reusing the earlier answer. The
            // logged-in branch records the final request URL first, so the catch can test it if
            // parsing fails.
            if (hasLoginCookie()) {
                currentUrl = response.request().url().toString();
                JSONObject xdata = new JSONObject(responseBody).getJSONObject(StringDecoder.decode("", ""));
                xdata = xdata.getJSONObject(StringDecoder.decode("", ""));
                // Takes the first element of the nested array; an empty array or a missing key
                // throws into the catch.
                xdata = xdata.getJSONArray(StringDecoder.decode("", "")).getJSONObject(0);
                parseResponseNode(keyword, userAgent, xdata, result);
            } else {
                JSONObject xdata = new JSONObject(responseBody).getJSONObject(StringDecoder.decode("", ""));
                xdata = xdata.getJSONObject(StringDecoder.decode("", ""));
                // Guest replies follow the same flag-or-array shape as the page JSON in
                // parseSearch, but the last case adds one task from the node itself, and titles
                // stay empty.
                if (xdata.optBoolean(StringDecoder.decode("", ""))) {
                    result.add(NetUtils.createDownloadTaskFull(xdata.getString(StringDecoder.decode("", "")), userAgent, keyword, 480, 0, xdata.optString(StringDecoder.decode("", "")), ""));
                } else if (xdata.opt(StringDecoder.decode("", "")) instanceof JSONObject) {
                    JSONArray array = xdata.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", ""));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i).getJSONObject(StringDecoder.decode("", ""));
                        if (item.optBoolean(StringDecoder.decode("", ""))) {
                            result.add(NetUtils.createDownloadTaskFull(item.getString(StringDecoder.decode("", "")), userAgent, keyword, 480, 0, item.optString(StringDecoder.decode("", "")), ""));
                        } else {
                            result.add(NetUtils.createTaskFull(item.optString(StringDecoder.decode("", "")), userAgent, 3, StringDecoder.decode("", ""), keyword, ""));
                        }
                    }
                } else {
                    result.add(NetUtils.createTaskFull(xdata.optString(StringDecoder.decode("", "")), userAgent, 3, StringDecoder.decode("", ""), keyword, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // baseUrl is changed only when the logged-in branch recorded a URL starting with a
            // fixed prefix. Guest failures leave it unchanged.
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith(StringDecoder.decode("", ""))) {
                baseUrl = StringDecoder.decode("", "");
            }
        }
    }

    /**
     * Branches on an integer type field, and optInt gives 0 when the field is absent, which adds
     * nothing. Type 1 adds one task, type 2 adds a sized download or a stream fallback, and type 8
     * walks a list of entries that carry their own sub-types.
     */
    private void parseResponseNode(String keyword, String userAgent, JSONObject xdata, ArrayList<MediaItem> result) {
        String title;
        try {
            // A missing title object only empties the title; it does not stop the type handling
            // below.
            title = TextCodec.normalize(xdata.getJSONObject(StringDecoder.decode("", "")).optString(StringDecoder.decode("", "")));
        } catch (Exception e) {
            title = "";
            e.printStackTrace();
        }
        try {
            int dataType = xdata.optInt(StringDecoder.decode("", ""));
            if (dataType == 1) {
                // extractFirstValue may return null, and that null is passed to createTaskFull
                // unchanged.
                result.add(NetUtils.createTaskFull(extractFirstValue(xdata), userAgent, 3, StringDecoder.decode("", ""), keyword, title));
            } else if (dataType == 2) {
                String videoUrl = extractFirstLink(xdata);
                String mediaName;
                try {
                    mediaName = xdata.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).optString(StringDecoder.decode("", ""));
                } catch (Exception e) {
                    mediaName = "";
                    e.printStackTrace();
                }
                // The item is built before the size check but is added only once the HEAD request
                // reports a positive length.
                MediaItem uriItem = NetUtils.createDownloadTaskFull(videoUrl, userAgent, keyword, 480, 0, mediaName, title);
                try {
                    HttpRequest request = new HttpRequest.HttpRequestBuilder()
                            .url(videoUrl)
                            .head()
                            .build();
                    HttpResponse response = HttpClientHolder.get().newCall(request).execute();
                    if (response.isSuccessful()) {
                        String contentLength = response.header(StringDecoder.decode("", ""));
                        // A missing or non-numeric header throws here and is absorbed below, so
                        // the item is dropped.
                        long size = Long.parseLong(contentLength);
                        if (size > 0) {
                            uriItem.setSize(size);
                            result.add(uriItem);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The list is still empty at this point when the HEAD path added nothing, because
                // the only caller passes the list in empty.
                if (result.isEmpty()) {
                    String hls = xdata.optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(hls)) {
                        int height = 0;
                        // A fixed substring is replaced throughout the stream text before the
                        // pattern runs.
                        hls = hls.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        Matcher matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(hls);
                        // Pick the entry with the largest value in group 1
                        while (matcher.find()) {
                            // Example: entries whose group 1 values are 360, 720 and 480 leave
                            // height at 720 with the URL from the 720 entry, and an equal later
                            // value does not replace it. A non-integer group 1 throws into the
                            // outer catch.
                            int h = Integer.parseInt(matcher.group(1));
                            if (h > height) {
                                videoUrl = matcher.group(2).replace(StringDecoder.decode("", ""), "");
                                height = h;
                            }
                        }
                        // height stays 0 when no entry matched, so no task is added. Otherwise the
                        // chosen height replaces the fixed 480 used on the other paths.
                        if (height > 0) {
                            result.add(NetUtils.createDownloadTask(videoUrl, userAgent, keyword, height, 0, mediaName));
                        }
                    }
                }
            } else if (dataType == 8) {
                // A missing list key throws into the outer catch, and entries added before a
                // failing entry remain in result.
                JSONArray array = xdata.getJSONArray(StringDecoder.decode("", ""));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Sub-types other than 1 and 2 are skipped. Unlike type 2 above, sub-type 2
                    // items are added without a HEAD size check.
                    int subType = item.optInt(StringDecoder.decode("", ""));
                    if (subType == 1) {
                        result.add(NetUtils.createTaskFull(extractFirstValue(item), userAgent, 3, StringDecoder.decode("", ""), keyword, title));
                    } else if (subType == 2) {
                        String videoUrl = extractFirstLink(item);
                        String mediaName;
                        try {
                            mediaName = item.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).optString(StringDecoder.decode("", ""));
                        } catch (Exception e) {
                            mediaName = "";
                            e.printStackTrace();
                        }
                        result.add(NetUtils.createDownloadTaskFull(videoUrl, userAgent, keyword, 480, 0, mediaName, title));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure in these branches, baseUrl holds the exception's text, and items
            // already added stay in result.
            baseUrl = e.toString();
        }
    }
}
