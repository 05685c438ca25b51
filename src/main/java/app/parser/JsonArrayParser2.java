/*
 * Builds media items from a JSON array captured by regex in the page. Each entry whose source
 * lacks a decoded marker becomes a direct item, with its height derived from its label. A labelled
 * entry whose source contains the marker is kept as a playlist fallback and expanded only when no
 * direct item was found. A URL captured by a separate regex is passed as each item's last
 * argument, and on error the partial list is returned.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.model.Candidate;
import app.model.MediaItem;
import org.jsoup.nodes.Document;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

// 从页面内 JSON 数组解析各画质地址，无直链时回退到播放列表
public class JsonArrayParser2 extends SourceParser {
    @Override
    public ArrayList<MediaItem> parseVideos(Context context, String title, String referer, String response) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        try {
            Document doc = HtmlParser.parseHtml(response);

            String coverUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            // The extracted value replaces the caller's title only when it is non-empty.
            String finalTitle = TextUtils.isEmpty(coverUrl) ? title : coverUrl;

            String videoUrl = "";
            Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher urlMatcher = urlPattern.matcher(response);
            if (urlMatcher.find()) {
                // Stays empty when there is no match; otherwise the captured group goes through
                // resolveLink first.
                videoUrl = resolveLink(urlMatcher.group(1));
            }

            Pattern resPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher resMatcher = resPattern.matcher(response);
            if (resMatcher.find()) {
                String resolutionsJson = resMatcher.group(1);
                JSONArray resArray = new JSONArray(resolutionsJson);
                String hlsUrl = "";
                for (int i = 0; i < resArray.length(); i++) {
                    JSONObject obj = resArray.getJSONObject(i);
                    String src = resolveLink(obj.optString(StringDecoder.decode("", "")));
                    if (!TextUtils.isEmpty(src)) {
                        String label = obj.optString(StringDecoder.decode("", ""));
                        // Entries whose source contains the marker are not added directly. Only
                        // those whose label equals the decoded value are remembered, and a later
                        // such entry overwrites an earlier one.
                        if (!src.contains(StringDecoder.decode("", ""))) {
                            int height = MediaItem.toHeight(label);
                            videos.add(NetUtils.createDownloadTask(src, referer, finalTitle, height, 0, videoUrl));
                        } else if (StringDecoder.decode("", "").equals(label)) {
                            hlsUrl = src;
                        }
                    }
                }
                // Direct items take precedence: with two direct entries and one playlist entry,
                // for example, the playlist is never fetched. Streams with a bitrate of 0 or less
                // are dropped.
                if (videos.isEmpty() && !TextUtils.isEmpty(hlsUrl)) {
                    ArrayList<Candidate> streams = PlaylistLoader.parseStreams(context, 720, hlsUrl, videos);
                    if (streams != null) {
                        for (Candidate c : streams) {
                            if (c.getBitrate() > 0) {
                                videos.add(NetUtils.createDownloadTask(c.getUrl(), referer, finalTitle, c.getHeight(), 0, videoUrl));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }
}
