package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.TaskExecutor;
import app.model.MediaItem;

/** CoreService's helpers for API pages: the video id of a page, and parsing its API answer off the caller's thread. */
public class SiteParsers {

    public interface ParseCallback {
        void onResult(List<MediaItem> videoList);
    }

    /** The first run of four or more digits in the text (a JSON answer or a page URL); 0 when there is none. */
    public static long extractVideoId(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Matcher matcher = Pattern.compile("(\\d{4,})").matcher(text);
        if (matcher.find()) {
            try {
                return Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** Runs the API parser on a worker thread and hands its list to the callback. */
    public static void parseApiAsync(final Context context, final String title, final String url, final String json, final ParseCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> list = null;
                try {
                    list = new ApiExtractor().parseApi(context, title, url, url, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        });
    }
}
