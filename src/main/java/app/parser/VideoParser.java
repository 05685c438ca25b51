/*
 * Extracts downloadable video entries from the text of a fetched page. parseVideos stores the page
 * URL in baseUrl and picks one parsing route by checking which marker strings the page source
 * contains. That route is parseEmbeddedJson or parseScriptData; each finds JSON blobs with regular
 * expressions, walks fixed key paths, and ends in addVideoSources, which builds MediaItem entries
 * through NetUtils.createDownloadTask. All helpers append to one shared result list and read
 * baseUrl, so they rely on parseVideos having set it first. Most parse failures are caught and
 * printed, which keeps whatever was already collected.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.download.DownloadHelper;
import app.download.NetUtils;
import app.model.MediaItem;
import app.res2.StringDecoder;
import app.settings.DownloadSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoParser {
    /**
     * Shared instance state, reassigned from the pageUrl argument at the start of each parseVideos
     * call and read by addEntriesFromJson and addVideoSources.
     */
    private String baseUrl;

    // Recursively searches objects and arrays for the object that directly holds the given key.
    private Object findContainerOfKey(Object value, String query) {
        try {
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject) value;
                // Depth-first in key iteration order: each key is compared before its value is
                // searched, so the first hit wins, direct or nested. For {a:{q:1}, q:2} with query
                // q, iterating a first returns the inner {q:1}.
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (TextUtils.equals(key, query)) {
                        return json;
                    }
                    Object containerOfKey = findContainerOfKey(json.get(key), query);
                    if (containerOfKey != null) {
                        return containerOfKey;
                    }
                }
                return null;
            } else if (!(value instanceof JSONArray)) {
                return null;
            } else {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Object containerOfKey2 = findContainerOfKey(array.get(i), query);
                    if (containerOfKey2 != null) {
                        return containerOfKey2;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            // An exception is caught at the level where it happens, so that branch counts as no
            // match and the parent goes on with the next sibling.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Its body is empty, so calling it has no effect.
     */
    private void handleNoResult() {
    }

    /**
     * The first pattern's first match is parsed as an array whose elements are walked down a
     * three-level path; every match of the second pattern is parsed as an object and walked down a
     * four-level path. A reached object goes to addEntriesFromJson only when one of its strings is
     * non-empty and contains query.
     */
    private void parseEmbeddedJson(String query, String content, ArrayList<MediaItem> resultList) {
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher = pattern.matcher(content);
            // Only the first match is used for the array form, while the object form below loops
            // over every match.
            if (matcher.find()) {
                JSONArray array = new JSONArray(matcher.group(1));
                for (int i = 0; i < array.length(); i++) {
                    // A missing level makes getJSONObject throw, and because one try wraps both
                    // scans, that also skips the second pattern entirely.
                    JSONObject data = array.getJSONObject(i).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));
                    String source = data.optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(source) && source.contains(query)) {
                        addEntriesFromJson(data, resultList);
                    }
                }
            }
            Pattern pattern2 = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher2 = pattern2.matcher(content);
            // An exception on one match ends this loop, so later matches are not examined.
            while (matcher2.find()) {
                JSONObject json = new JSONObject(matcher2.group(1));
                if (json.has(StringDecoder.decode("", ""))) {
                    JSONObject data2 = json.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));
                    String source2 = data2.optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(source2) && source2.contains(query)) {
                        addEntriesFromJson(data2, resultList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception. handleNoResult is called only when the list is empty
        // and the cookie for the fixed URL is absent or lacks the expected substring.
        if (resultList.isEmpty()) {
            String cookie = CookieManager.getInstance().getCookie(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(cookie) || !cookie.contains(StringDecoder.decode("", ""))) {
                handleNoResult();
            }
        }
    }

    /**
     * For each matched object holding a page URL that occurs in source, addVideoSources receives
     * the first nested object that findContainerOfKey finds for the fixed key, and a title is then
     * applied to the collected entries.
     */
    private void parseScriptData(String source, String content, ArrayList<MediaItem> resultList) {
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                JSONObject json = new JSONObject(matcher.group(1));
                if (json.has(StringDecoder.decode("", ""))) {
                    JSONObject data = json.getJSONObject(StringDecoder.decode("", ""));
                    String pageUrl = data.optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(pageUrl) && source.contains(pageUrl)) {
                        Object container = findContainerOfKey(data, StringDecoder.decode("", ""));
                        if (container instanceof JSONObject) {
                            addVideoSources((JSONObject) container, resultList);
                        }
                        // If this title path is missing, getString throws and ends the loop;
                        // entries already added stay untitled, which the fallback below handles.
                        String title = data.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
                        // Overwrites the title on every entry in the list, including ones from
                        // earlier matches, so the last matching object's title wins.
                        for (int i = 0; i < resultList.size(); i++) {
                            resultList.get(i).setTitle(title);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback runs only when entries exist, and it inspects only the first entry's title.
        if (resultList.size() > 0 && TextUtils.isEmpty(resultList.get(0).getTitle())) {
            try {
                Matcher matcher2 = Pattern.compile(StringDecoder.decode("", "")).matcher(content);
                while (matcher2.find()) {
                    // A fixed prefix is prepended to the captured text before it is parsed as an
                    // object.
                    JSONObject json2 = new JSONObject(StringDecoder.decode("", "") + matcher2.group(1));
                    if (json2.has(StringDecoder.decode("", ""))) {
                        String pageUrl2 = json2.optString(StringDecoder.decode("", ""));
                        // The title is read only when the URL occurs in source and two further
                        // keys are present.
                        if (!TextUtils.isEmpty(pageUrl2) && source.contains(pageUrl2) && json2.has(StringDecoder.decode("", "")) && json2.has(StringDecoder.decode("", ""))) {
                            String title2 = json2.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
                            for (int i = 0; i < resultList.size(); i++) {
                                resultList.get(i).setTitle(title2);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects a param object by one of three key paths, chosen by which keys json and its first
     * array element hold. From param it builds entries either from one video object or from a list
     * of items filtered against baseUrl.
     */
    private void addEntriesFromJson(JSONObject json, ArrayList<MediaItem> resultList) {
        try {
            JSONObject param;
            // has alone is not enough: the value must itself be an object, otherwise the
            // array-based paths are tried.
            if (json.has(StringDecoder.decode("", "")) && (json.get(StringDecoder.decode("", "")) instanceof JSONObject)) {
                param = json.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));
            } else {
                // Only element 0 is used; an empty array makes getJSONObject throw, and nothing is
                // added.
                JSONObject first = json.getJSONArray(StringDecoder.decode("", "")).getJSONObject(0);
                if (first.has(StringDecoder.decode("", ""))) {
                    JSONObject j = first.getJSONObject(StringDecoder.decode("", ""));
                    if (j.has(StringDecoder.decode("", ""))) {
                        param = j.getJSONObject(StringDecoder.decode("", ""));
                    } else {
                        param = j.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).getJSONObject(0).getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));
                    }
                } else {
                    param = first.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", ""));
                }
            }
            if (param.has(StringDecoder.decode("", ""))) {
                JSONObject video = param.getJSONObject(StringDecoder.decode("", ""));
                // When a string field equals a fixed value, a single type-3 entry is built
                // straight from a nested URL, bypassing addVideoSources, so no title or duration
                // is set.
                if (TextUtils.equals(video.optString(StringDecoder.decode("", "")), StringDecoder.decode("", ""))) {
                    MediaItem task = new MediaItem();
                    task.setUrl(video.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", "")));
                    task.setType(3);
                    resultList.add(task);
                } else {
                    addVideoSources(video, resultList);
                }
                // Checks the shared list, so entries added before this call also suppress this
                // fallback.
                if (resultList.isEmpty() && video.has(StringDecoder.decode("", ""))) {
                    String url = video.getJSONObject(StringDecoder.decode("", "")).optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(url)) {
                        MediaItem task2 = new MediaItem();
                        task2.setUrl(url);
                        task2.setType(3);
                        resultList.add(task2);
                    }
                }
            } else if (param.has(StringDecoder.decode("", ""))) {
                JSONArray list = param.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", ""));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i).getJSONObject(StringDecoder.decode("", ""));
                    String url2 = data.getString(StringDecoder.decode("", ""));
                    // An item is used only if its URL is non-empty, occurs within baseUrl, and a
                    // second field matches a fixed value. A missing URL makes getString throw and
                    // stops the rest of the list.
                    if (!TextUtils.isEmpty(url2) && this.baseUrl.contains(url2) && TextUtils.equals(data.optString(StringDecoder.decode("", "")), StringDecoder.decode("", ""))) {
                        addVideoSources(data, resultList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds up to three entries from one video object: one passing 720 and one passing 480 to
     * createDownloadTask, each taken from the first of three candidate fields that has the
     * required prefix, plus a type-4 entry passing 10 that is cut out of the raw text. A null json
     * adds nothing, and a true flag field returns at once.
     */
    public void addVideoSources(JSONObject json, ArrayList<MediaItem> resultList) {
        if (json != null) {
            if (json.optBoolean(StringDecoder.decode("", ""))) {
                return;
            }
            String title;
            try {
                // The title comes from the first of three nested locations giving a non-empty
                // string. An absent parent throws and is caught, so the next location is tried.
                title = json.getJSONObject(StringDecoder.decode("", "")).optString(StringDecoder.decode("", ""));
            } catch (Exception e) {
                e.printStackTrace();
                title = "";
            }
            if (TextUtils.isEmpty(title)) {
                try {
                    title = json.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).optString(StringDecoder.decode("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(title)) {
                try {
                    title = json.getJSONObject(StringDecoder.decode("", "")).optString(StringDecoder.decode("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String rawText = json.optString(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(rawText)) {
                rawText = json.optString(StringDecoder.decode("", ""));
            }
            int duration = json.optInt(StringDecoder.decode("", ""), 0);
            // Fall back to the duration embedded in the raw text, converted to milliseconds.
            if (duration == 0 && !TextUtils.isEmpty(rawText)) {
                try {
                    // Requires indexOf > 0, so a marker at position 0 is ignored. Digits are read
                    // starting 12 characters past the marker, e.g. "95" then a non-digit gives 95
                    // * 1000 = 95000. No digits, or digits running to the end of the text, throw;
                    // this is caught and duration stays 0.
                    int indexOf = rawText.indexOf(StringDecoder.decode("", ""));
                    if (indexOf > 0) {
                        indexOf += 12;
                        int end = indexOf;
                        while (rawText.charAt(end) >= '0' && rawText.charAt(end) <= '9') {
                            end++;
                        }
                        duration = Integer.parseInt(rawText.substring(indexOf, end)) * 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String highUrl = json.optString(StringDecoder.decode("", ""));
            // A candidate is replaced only when empty or lacking the prefix; the last check also
            // rejects the third field, so no entry is added when all three fail.
            if (TextUtils.isEmpty(highUrl) || !highUrl.startsWith(StringDecoder.decode("", ""))) {
                highUrl = json.optString(StringDecoder.decode("", ""));
            }
            if (TextUtils.isEmpty(highUrl) || !highUrl.startsWith(StringDecoder.decode("", ""))) {
                highUrl = json.optString(StringDecoder.decode("", ""));
            }
            if (!TextUtils.isEmpty(highUrl) && highUrl.startsWith(StringDecoder.decode("", ""))) {
                resultList.add(NetUtils.createDownloadTask(highUrl, baseUrl, "", 720, duration, title));
            }
            // Same three-field fallback as above, for the entry passed 480.
            String lowUrl = json.optString(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(lowUrl) || !lowUrl.startsWith(StringDecoder.decode("", ""))) {
                lowUrl = json.optString(StringDecoder.decode("", ""));
            }
            if (TextUtils.isEmpty(lowUrl) || !lowUrl.startsWith(StringDecoder.decode("", ""))) {
                lowUrl = json.optString(StringDecoder.decode("", ""));
            }
            if (!TextUtils.isEmpty(lowUrl) && lowUrl.startsWith(StringDecoder.decode("", ""))) {
                resultList.add(NetUtils.createDownloadTask(lowUrl, baseUrl, "", 480, duration, title));
            }
            // When the shared list is still empty, a report goes to the global callback, and the
            // first pending entry for baseUrl from DownloadHelper is reused with quality 480.
            if (resultList.isEmpty()) {
                if (DownloadSettings.callback != null) {
                    DownloadSettings.callback.onReport(baseUrl, 0, "", StringDecoder.decode("", ""));
                }
                ArrayList<MediaItem> list = DownloadHelper.getInstance().getPendingEntries(baseUrl);
                if (list.size() > 0) {
                    list.get(0).setQuality(480);
                    resultList.add(list.get(0));
                }
            }
            // Runs whatever was added earlier. After one substring replacement, the first match's
            // second group, with a fixed substring removed, becomes the type-4 entry with a fixed
            // referer.
            if (!TextUtils.isEmpty(rawText)) {
                String unescaped = rawText.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
                Matcher matcher = pattern.matcher(unescaped);
                if (matcher.find()) {
                    MediaItem item = NetUtils.createDownloadTask(matcher.group(2).replace(StringDecoder.decode("", ""), ""), baseUrl, "", 10, duration, title);
                    item.setType(4);
                    item.setReferer(StringDecoder.decode("", ""));
                    resultList.add(item);
                }
            }
        }
    }

    /**
     * Markers are tested in order, so a page holding several is handled only by the earliest
     * branch. In each call, the helpers match their patterns against the baseUrl argument. For
     * parseEmbeddedJson, the piece cut from source is the query the data must contain; for
     * parseScriptData, source is the text a found page URL must occur in.
     */
    public ArrayList<MediaItem> parseVideos(Context context, String source, String pageUrl, String baseUrl) {
        this.baseUrl = pageUrl;
        ArrayList<MediaItem> resultList = new ArrayList<>();
        // This marker means no parsing at all, and an empty list is returned.
        if (source.contains(StringDecoder.decode("", ""))) {
            handleNoResult();
        } else if (source.contains(StringDecoder.decode("", ""))) {
            Matcher matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(source);
            if (matcher.find()) {
                parseEmbeddedJson(matcher.group(1), baseUrl, resultList);
            }
        } else if (source.contains(StringDecoder.decode("", ""))) {
            // The section runs from the marker to a second marker searched from 15 characters past
            // the first; if there is none, it runs to the end of source.
            int indexOf = source.indexOf(StringDecoder.decode("", ""));
            int indexOf2 = source.indexOf(StringDecoder.decode("", ""), indexOf + 15);
            String section;
            if (indexOf2 >= 0) {
                section = source.substring(indexOf, indexOf2);
            } else {
                section = source.substring(indexOf);
            }
            parseEmbeddedJson(section, baseUrl, resultList);
        } else if (source.contains(StringDecoder.decode("", ""))) {
            parseScriptData(source, baseUrl, resultList);
        } else if (source.contains(StringDecoder.decode("", ""))) {
            Matcher matcher2 = Pattern.compile(StringDecoder.decode("", "")).matcher(source);
            if (matcher2.find()) {
                parseEmbeddedJson(matcher2.group(1), baseUrl, resultList);
            }
        } else {
            // Same call as the fourth branch, so a page with no marker still gets the script-data
            // scan.
            parseScriptData(source, baseUrl, resultList);
        }
        // Every entry, including a pending entry reused by addVideoSources, gets pageUrl.
        for (MediaItem task : resultList) {
            task.setPageUrl(pageUrl);
        }
        return resultList;
    }
}
