/*
 * Builds MediaItem entries from a JSON source list embedded in a page's script text. A primary
 * DOTALL regex, then a fallback, captures the list, whose entries are sorted by label into an
 * endpoint URL and a playlist URL. The endpoint is fetched first and its JSON array turned into
 * items. The playlist is expanded by PlaylistLoader only if that produced nothing. Cover and
 * default quality are read from the parsed document and shared by every item.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import app.client.HttpClientHolder;
import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.download.WebConfigHelper;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class ScriptJsonParser extends SourceParser {
    @Override
    public ArrayList<MediaItem> parseResults(Context context, String sourceName, String baseUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        // Parsing and extractFromDocument run before the try, so exceptions here reach the caller
        // instead of giving an empty list.
        Document document = HtmlParser.parseHtml(html);
        String coverUrl = extractFromDocument(context, document, StringDecoder.decode("", ""));
        String mp4Url = "";

        // This default quality is passed as the fifth argument of every createDownloadTask call
        // below. Each item's own height comes from its entry or candidate.
        int height = getDefaultQuality(context, extractFromDocument(context, document, StringDecoder.decode("", "")));
        Pattern pattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);

        String playerSrc = "";
        if (matcher.find()) {
            playerSrc = matcher.group(1);
        } else {
            Pattern pattern2 = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
            Matcher matcher2 = pattern2.matcher(html);
            if (matcher2.find()) {
                playerSrc = matcher2.group(1);
            }
        }


        // Neither pattern matched, or the captured group was empty, so there is nothing to parse.
        if (TextUtils.isEmpty(playerSrc)) {
            return items;
        }

        try {
            // A decoded suffix is appended before parsing. If the result is not a valid array, the
            // outer catch returns an empty list.
            JSONArray sourcesArray = new JSONArray(playerSrc + StringDecoder.decode("", ""));
            String label = "";
            for (int i = 0; i < sourcesArray.length(); i++) {
                JSONObject sourceObject = sourcesArray.getJSONObject(i);
                String sourceUrl = sourceObject.optString(StringDecoder.decode("", ""));
                String sourceLabel = sourceObject.optString(StringDecoder.decode("", ""));

                if (TextUtils.isEmpty(sourceUrl)) {
                    continue;
                }

                // When several entries share a label, the last one wins, and entries with other
                // labels are ignored. label stores the URL of the entry carrying the second label.
                if (StringDecoder.decode("", "").equals(sourceLabel)) {
                    mp4Url = sourceUrl;
                } else if (StringDecoder.decode("", "").equals(sourceLabel)) {
                    label = sourceUrl;
                }
            }

            if (!TextUtils.isEmpty(mp4Url)) {
                // This inner catch keeps a failed endpoint request from skipping the playlist
                // fallback below.
                try {
                    final HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .url(mp4Url)
                        .header(StringDecoder.decode("", ""), WebConfigHelper.getUserAgent(context))
                        .header(StringDecoder.decode("", ""), baseUrl)
                        .build();

                    HttpResponse response = HttpClientHolder.get().newCall(request).execute();

                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONArray media = new JSONArray(result);

                        for (int i = 0; i < media.length(); i++) {
                            JSONObject sources = media.getJSONObject(i);
                            String videoUrl = sources.optString(StringDecoder.decode("", ""));
                            if (!TextUtils.isEmpty(videoUrl)) {
                                // The quality string falls back to a decoded default when the key
                                // is absent. Entries with an empty URL are skipped.
                                int h = MediaItem.parseHeight(sources.optString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                                MediaItem mediaItem = NetUtils.createDownloadTask(videoUrl, baseUrl, sourceName, h, height, coverUrl);
                                items.add(mediaItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The playlist is used only when the endpoint gave no items. It is expanded at a
            // target height of 720, and candidates with a non-positive size are skipped.
            if (items.isEmpty() && !TextUtils.isEmpty(label)) {
                    ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(context, 720, label, items);
                    if (candidates != null) {
                        for (Candidate candidate : candidates) {
                            if (candidate.getSize() <= 0) {
                                continue;
                            }
                            MediaItem mediaItem = NetUtils.createDownloadTask(candidate.getUrl(), baseUrl, sourceName, candidate.getHeight(), height, coverUrl);
                            items.add(mediaItem);
                        }
                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
