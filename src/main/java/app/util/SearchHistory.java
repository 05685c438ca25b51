/*
 * Keeps the four most recent distinct scheme-and-host values of visited URLs as a JSON array in
 * MMKV and skips excluded or blocked URLs. Any failure, such as stored text that cannot be parsed,
 * is printed and leaves the history unchanged.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import org.json.JSONArray;

import app.util.ConnectionUtils;
import app.res2.StringDecoder;

public class SearchHistory {
    private static final String TAG = StringDecoder.decode("", "");

    private static final String KEY_HISTORY = StringDecoder.decode("", "");

    public static void saveHistory(Context context, String inputUrl) {
        try {
            if (ConnectionUtils.isExcludedUrl(context, inputUrl)) {
                return;
            }
            if (ConnectionUtils.isBlockedUrl(context, inputUrl)) {
                return;
            }
            MMKV mmkv = MMKV.defaultMMKV();
            String oldHistory = mmkv.decodeString(KEY_HISTORY, StringDecoder.decode("", ""));

            String url = NoticeHelper.getSchemeAndHost(inputUrl);

            JSONArray jsonArray = new JSONArray(oldHistory);
            // Revisiting the newest entry changes nothing. An older match is removed below, so the
            // site moves to the end.
            if (jsonArray.length() > 0 && TextUtils.equals(jsonArray.optString(jsonArray.length() - 1), url)) {
                return;
            }
            for (int i = 0; i < jsonArray.length() - 1; i++) {
                if (TextUtils.equals(jsonArray.optString(i), url)) {
                    jsonArray.remove(i);
                    break;
                }
            }
            int MaxLength = 4;
            // Adding e to [a,b,c,d] drops a and gives [b,c,d,e]. Adding b first removes b and
            // gives [a,c,d,b] without dropping anything.
            if (jsonArray.length() >= MaxLength) {
                jsonArray.remove(0);
            }

            jsonArray.put(url);
            mmkv.encode(KEY_HISTORY, jsonArray.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
