/*
 * Turns a JSON search response into MediaItem download tasks. parseResults walks one of several
 * fixed nesting layouts, choosing each branch by key presence, clears earlier DownloadHelper
 * entries for the referrer, then builds tasks either from a single item's link list or by picking
 * the highest-valued link per item. If that produces nothing, it uses findValueByKey to locate an
 * embedded JSON string and reads links from it. Static helpers cut a key out of serverUrl, read an
 * expiry number and read a resolution from a link.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.DownloadHelper;
import app.download.NetUtils;
import app.model.MediaItem;
import static app.res2.StringDecoder.decode;

public class SearchResultParser {

    // Depth-first search for the first value stored under targetKey
    private Object findValueByKey(Object jsonObject, String targetKey) {
        // Keys are visited in the order keys() returns them; a nested match under an earlier key
        // beats a direct match under a later key. No match or any exception gives null, while a
        // matching key with a JSON null value gives JSONObject.NULL, which is not null.
        try {
            if (jsonObject instanceof JSONObject) {
                JSONObject object = (JSONObject) jsonObject;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.equals(key, targetKey)) {
                        return object.get(key);
                    }

                    Object nestedValue = findValueByKey(object.get(key), targetKey);
                    if (nestedValue != null) {
                        return nestedValue;
                    }
                }
            } else if (jsonObject instanceof JSONArray) {
                JSONArray array = (JSONArray) jsonObject;
                for (int i = 0; i < array.length(); i++) {
                    Object nestedValue = findValueByKey(array.get(i), targetKey);
                    if (nestedValue != null) {
                        return nestedValue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs the end marker to follow the start; the result starts 15 characters after where the
     * start marker begins. Without the start marker a fixed default string is returned.
     */
    public static String extractBetweenMarkers(String str) {
        if (str.contains(decode("", ""))) {
            int startIndex = str.indexOf(decode("", "")) + 15;
            int endIndex = str.indexOf(decode("", ""), startIndex);
            return str.substring(startIndex, endIndex);
        }
        return decode("", "");
    }

    public static long parseExpiry(String str) {
        try {
            // Expects at least six separated parts; the sixth is split again and its first piece
            // parsed, and fewer parts or a non-number give 0.
            String[] parts = str.split(decode("", ""));
            return Long.parseLong(parts[5].split(decode("", ""))[0]);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static int parseResolution(String input) {
        // Default comes from MediaItem.qualityOf with an empty string; it stays in place on empty
        // input, no match, or a group 1 that fails to parse.
        int checkResolve = MediaItem.qualityOf("");
        if (TextUtils.isEmpty(input)) {
            return checkResolve;
        }

        try {
            Pattern pattern = Pattern.compile(decode("", ""));
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                checkResolve = Integer.parseInt(matcher.group(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkResolve;
    }

    public ArrayList<MediaItem> parseResults(Context context, String title, String refer, String source_str, String serverUrl) {
        ArrayList<MediaItem> output = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(source_str);
            JSONObject data = jsonObject.getJSONObject(decode("", ""));
            JSONObject layer_2_object;
            if(data.has(decode("", ""))){
                // The key from serverUrl picks the array entry whose field contains it; when none
                // does, entry 0 is used.
                String key = extractBetweenMarkers(serverUrl);
                JSONArray jsonArray = data.getJSONObject(decode("", "")).getJSONArray(decode("", "")).getJSONObject(0).getJSONArray(decode("", ""));
                int selectedIndex = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).optString(decode("", "")).contains(key)) {
                        selectedIndex = i;
                        break;
                    }
                }
                layer_2_object = jsonArray.getJSONObject(selectedIndex)
                        .getJSONObject(decode("", "")).getJSONObject(decode("", "")).getJSONObject(decode("", "")).getJSONObject(decode("", ""));
            }else{
                layer_2_object = data.getJSONObject(decode("", "")).getJSONObject(decode("", ""));
            }

            JSONObject layer_3_object;

            // Some responses hold the next layer directly and others two levels deeper, so key
            // presence selects the path.
            if(layer_2_object.has(decode("", ""))){
                layer_3_object = layer_2_object.getJSONObject(decode("", ""));
            }else{
                layer_3_object = layer_2_object.getJSONObject(decode("", "")).getJSONObject(decode("", ""));
            }
            // Runs only after the layers resolve, so a layout that throws earlier leaves existing
            // entries for refer untouched.
            DownloadHelper.getInstance().clearEntriesFor(refer);
            // getString throws if the key is absent; an empty value is replaced by the title
            // before being passed on as cookie.
            String cookie = layer_3_object.getString(decode("", ""));
            if(TextUtils.isEmpty(cookie)) cookie = title;
            // Inner catch lets the fallback below still run when link building fails partway.
            try {
                JSONArray layer_4_arr;
                if(layer_3_object.has(decode("", ""))){
                    layer_4_arr = layer_3_object.getJSONObject(decode("", ""))
                            .getJSONArray(decode("", ""));
                }
                else{
                    layer_4_arr = layer_2_object.getJSONObject(decode("", "")).getJSONObject(decode("", ""))
                            .getJSONObject(decode("", ""))
                            .getJSONObject(decode("", "")).getJSONArray(decode("", ""));
                }

                // A single entry carrying the subtitle key takes the list path; size stays 0
                // unless its info object provides one.
                if (layer_4_arr.length() == 1 && layer_4_arr.getJSONObject(0).has(decode("", ""))) {
                    String subtitle = layer_4_arr.getJSONObject(0).getString(decode("", ""));
                    JSONObject subtitleInfo = layer_4_arr.getJSONObject(0).getJSONObject(decode("", ""));
                    int size = 0;
                    if (subtitleInfo.has(decode("", ""))) {
                        size = subtitleInfo.getInt(decode("", ""));
                    }
                    JSONArray list = subtitleInfo.getJSONArray(decode("", ""));
                    for (int i = 0; i < list.length(); i++) {
                        // Only entries whose field equals the fixed value are added, each with a
                        // resolution read from its own link by parseResolution.
                        if (list.getJSONObject(i).getString(decode("", "")).equals(decode("", ""))) {
                            String download_link = list.getJSONObject(i).getString(decode("", ""));
                            output.add(NetUtils.createDownloadTask(download_link, refer, cookie, parseResolution(download_link), size, subtitle));
                        }
                    }
                } else {
                    for (int i = 0; i < layer_4_arr.length(); i++) {
                        JSONObject resItem = layer_4_arr.getJSONObject(i);
                        String res_link = resItem.getString(decode("", ""));
                        if (resItem.has(decode("", ""))) {
                            JSONArray layer_5_arr = layer_4_arr.getJSONObject(i).getJSONObject(decode("", "")).getJSONArray(decode("", ""));
                            // Starts at -1 so the first matching entry wins even when optInt
                            // returns 0 for a missing value; with values 360, 720 and 480 the 720
                            // link is kept, and ties keep the earlier one.
                            int best_res = -1;
                            String best_res_link = "";
                            // Keep the link with the highest value
                            for (int j = 0; j < layer_5_arr.length(); j++) {
                                if (layer_5_arr.getJSONObject(j).getString(decode("", ""))
                                        .equals(decode("", ""))) {
                                    int res_val = layer_5_arr.getJSONObject(j).optInt(decode("", ""));
                                    if (res_val > best_res) {
                                        best_res_link = layer_5_arr.getJSONObject(j).getString(decode("", ""));
                                        best_res = res_val;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(best_res_link)) {
                                // Type 2 marks the picked link; its title is set to the item's own
                                // link field.
                                MediaItem newTask = NetUtils.createTask(best_res_link, refer, 2, decode("", ""), cookie);
                                newTask.setTitle(res_link);
                                output.add(newTask);
                            }
                        } else {
                            // Items without the nested list are added as type 3 only when a field
                            // equals the fixed value.
                            if (resItem.getString(decode("", "")).equals(decode("", ""))) {
                                output.add(NetUtils.createTask(res_link, refer, 3, decode("", ""), cookie));
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Fallback: look for an embedded JSON string deeper in the tree
            if(output.isEmpty()){
                // Searches from layer_2_object, not the whole response, for the first value under
                // the key.
                Object layer_2 = findValueByKey(layer_2_object,decode("", ""));
                if(layer_2 instanceof JSONObject){
                    JSONObject layer_2_obj = (JSONObject) layer_2;
                    String layer_3 = layer_2_obj.getJSONObject(decode("", "")).getJSONArray(decode("", "")).getJSONObject(0).getJSONObject(decode("", "")).getString(decode("", ""));
                    // The value found is a string holding JSON, parsed here into its own object.
                    JSONObject layer_3_obj = new JSONObject(layer_3).getJSONObject(decode("", ""));
                    Iterator<String> iterator = layer_3_obj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Values that are not objects are skipped, so plain fields next to the
                        // media entries cause no error.
                        if(layer_3_obj.get(key) instanceof JSONObject){
                            if (layer_3_obj.getJSONObject(key).has(decode("", ""))) {
                                JSONObject layer_4_obj = layer_3_obj.getJSONObject(key).getJSONObject(decode("", ""));
                                String subt = layer_3_obj.getJSONObject(key).optString(decode("", ""));
                                int size = layer_4_obj.optInt(decode("", ""));
                                JSONArray layer_4_arr = layer_4_obj.getJSONArray(decode("", ""));
                                for (int k = 0; k < layer_4_arr.length(); k++) {
                                    if (layer_4_arr.getJSONObject(k).getString(decode("", "")).equals(decode("", ""))) {
                                        String url = layer_4_arr.getJSONObject(k).getString(decode("", ""));
                                        output.add(NetUtils.createDownloadTask(url, refer, cookie, parseResolution(url), size, subt));
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // On an outer exception the tasks gathered so far are still returned.
        return output;
    }
}
