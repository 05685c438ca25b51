/*
 * Tries sources in order until one yields items. First come the direct entries of an in-page JSON
 * array. Next is a remote JSON list at a redirect URL, taken from the array or built from an ID in
 * the referer. Last is a playlist URL found in that remote list, expanded by PlaylistLoader.
 * Instance fields carry the referer, an offset and the extracted strings between parseVideos and
 * parseJsonList, and the inherited baseUrl receives a message when a step fails or nothing is
 * found.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import org.jsoup.nodes.Document;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// JSON播放列表解析器
// 页面内 JSON 数组的直链项直接加入；其余通过远程请求返回的 JSON 数组解析
public class JsonPlaylistParser extends SourceParser {
    private String referer = "";
    private String title = "";
    private String coverUrl = "";
    /**
     * Set from getDefaultQuality and passed as the fifth argument to createDownloadTask for each
     * item created here.
     */
    private int offset = 0;
    /**
     * Set only by parseJsonList and never reset, so a value left by an earlier call on the same
     * instance remains.
     */
    private String playlistUrl = "";

    // 远程请求 JSON 数组并解析每项
    private void parseJsonList(String urlOrJson, ArrayList<MediaItem> videos) {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(urlOrJson)
                    .build();
            HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONArray resArray = new JSONArray(body);
                for (int i = 0; i < resArray.length(); i++) {
                    JSONObject obj = resArray.getJSONObject(i);
                    String src = obj.optString(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(src)) {
                        String type = obj.optString(StringDecoder.decode("", ""));
                        if (TextUtils.equals(type, StringDecoder.decode("", ""))) {
                            String quality = obj.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            int height = MediaItem.toHeight(quality);
                            // coverUrl goes where parseVideos passes finalTitle but without the
                            // fallback to the caller's title, so an empty extraction stays empty
                            // here.
                            MediaItem media = NetUtils.createDownloadTask(src, referer, coverUrl, height, offset, title);
                            long duration = obj.optLong(StringDecoder.decode("", ""), 0);
                            if (duration > 0) {
                                media.setDuration(duration);
                            }
                            videos.add(media);
                        } else if (TextUtils.equals(type, StringDecoder.decode("", "")) && obj.opt(StringDecoder.decode("", "")) instanceof JSONArray) {
                            playlistUrl = src;
                        }
                    }
                }
            } else {
                // A non-success response leaves videos unchanged and stores a decoded prefix plus
                // the HTTP message; an exception stores its own text instead.
                baseUrl = StringDecoder.decode("", "") + response.message();
            }
        } catch (Exception e) {
            e.printStackTrace();
            baseUrl = e.toString();
        }
    }

    @Override
    public ArrayList<MediaItem> parseVideos(Context context, String title, String referer, String response) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        this.referer = referer;
        try {
            Document doc = HtmlParser.parseHtml(response);

            String quality = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            // The three extractions share one try, so an early failure leaves the later fields at
            // their previous values.
            this.offset = getDefaultQuality(context, quality);
            this.title = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            this.coverUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The third extracted value wins over the caller's title when it is non-empty.
        String finalTitle = !TextUtils.isEmpty(this.coverUrl) ? this.coverUrl : title;
        String playlistRedirectUrl = "";

        // 跨行匹配 (DOTALL)
        Pattern alternatesPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
        Matcher matcher = alternatesPattern.matcher(response);
        if (matcher.find()) {
            String resArrayStr = matcher.group(1);
            try {
                JSONArray resArray = new JSONArray(resArrayStr);
                for (int i = 0; i < resArray.length(); i++) {
                    JSONObject obj = resArray.getJSONObject(i);
                    String isCategory = obj.optString(StringDecoder.decode("", ""), "");
                    String isPlaylist = obj.optString(StringDecoder.decode("", ""), "");
                    // An entry is skipped when either string field equals its decoded value. Each
                    // remaining entry with a source either sets the redirect URL or becomes a
                    // direct item.
                    if (!isCategory.equals(StringDecoder.decode("", ""))) {
                        if (!isPlaylist.equals(StringDecoder.decode("", ""))) {
                            String src = obj.optString(StringDecoder.decode("", ""));
                            if (!TextUtils.isEmpty(src)) {
                                boolean isPlaylistUrl = obj.optBoolean(StringDecoder.decode("", ""));
                                if (isPlaylistUrl) {
                                    // 外链播放列表，需拼接域名
                                    if (src.startsWith(StringDecoder.decode("", ""))) {
                                        playlistRedirectUrl = src;
                                    } else {
                                        String host = NetUtils.extractHost(referer);
                                        playlistRedirectUrl = host + src;
                                    }
                                } else {
                                    String h = obj.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                    int height = MediaItem.toHeight(h);
                                    videos.add(NetUtils.createDownloadTask(src, referer, finalTitle, height, this.offset, this.title));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs only when the array gave neither items nor a redirect URL; the URL is built as host
        // + decoded text + captured ID + decoded text.
        if (videos.isEmpty() && TextUtils.isEmpty(playlistRedirectUrl)) {
            try {
                // 从 referer 中提取 ID，拼接出列表地址
                Pattern idPattern = Pattern.compile(StringDecoder.decode("", ""));
                Matcher idMatcher = idPattern.matcher(referer);
                if (idMatcher.find()) {
                    String urlid = idMatcher.group(1);
                    playlistRedirectUrl = NetUtils.extractHost(referer) + StringDecoder.decode("", "") + urlid + StringDecoder.decode("", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the referer has no ID match, for example; the message is set, but the
        // playlistUrl step below still runs.
        if (videos.isEmpty() && TextUtils.isEmpty(playlistRedirectUrl)) {
            baseUrl = StringDecoder.decode("", "");
        }

        // 播放列表不为空时远程请求
        if (videos.isEmpty() && !TextUtils.isEmpty(playlistRedirectUrl)) {
            // Fills videos in place and may also set playlistUrl for the next step.
            parseJsonList(playlistRedirectUrl, videos);
        }
        // JSON列表也为空时尝试 playlistUrl
        if (videos.isEmpty() && !TextUtils.isEmpty(this.playlistUrl)) {
            // Last resort, reached only when every earlier source left videos empty; streams with
            // a bitrate of 0 or less are skipped.
            ArrayList<Candidate> streams = PlaylistLoader.parseStreams(context, 720, this.playlistUrl, videos);
            if (streams != null) {
                for (Candidate candidate : streams) {
                    if (candidate.getBitrate() > 0) {
                        videos.add(NetUtils.createDownloadTask(candidate.getUrl(), referer, finalTitle, candidate.getHeight(), this.offset, this.title));
                    }
                }
            }
        }
        return videos;
    }
}
