/*
 * Collects download tasks from a JSON array that a decoded regular expression captures out of the
 * page HTML. Entries of one decoded type become tasks directly, or, when a decoded flag is set,
 * name a player URL; fetchJsonSources requests that URL to get a second JSON array of links.
 * Entries of another type whose decoded field is an array supply a media URL that goes to
 * PlaylistLoader.parseStreams. These three sources are tried in that order, and each later one
 * runs only while the list is still empty. getVideos writes referer, groupName, restUrl and
 * timeout into fields that fetchJsonSources reads, so it must run first on a given instance.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.download.WebConfigHelper;
import app.html.HtmlParser;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class JsonApiSource extends SourceParser {

    /**
     * getVideos sets these fields, and fetchJsonSources passes them to each task it builds.
     */
    private String referer = "";
    private String groupName = "";
    private String restUrl = "";
    private int timeout = 0;

    /**
     * Requests url with the decoded method and headers, which include any WebView cookies for that
     * URL and the web user agent, using 10-second connect and read timeouts. Only a 200 reply is
     * read. Its body must be a JSON array, and each object with a non-empty link gets a task whose
     * height comes from its label. Any failure returns what was built so far, and once a
     * connection is open it is closed in finally.
     */
    private ArrayList<MediaItem> fetchJsonSources(Context context, String url) {

        ArrayList<MediaItem> result = new ArrayList<>();

        HttpURLConnection connection = null;

        try {

            URL RestURL = new URL(url);

            connection = (HttpURLConnection) RestURL.openConnection();

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(StringDecoder.decode("", ""));

            connection.setRequestProperty(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            connection.setRequestProperty(StringDecoder.decode("", ""), CookieManager.getInstance().getCookie(url));
            connection.setRequestProperty(StringDecoder.decode("", ""), WebConfigHelper.getWebUserAgent(context));

            connection.connect();

            if (connection.getResponseCode() == 200) {

                StringBuilder builder = new StringBuilder();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {

                    String line;

                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which suits JSON because line
                        // breaks outside strings are only whitespace.
                        builder.append(line);
                    }

                }

                JSONArray list = new JSONArray(builder.toString());

                for (int i = 0; i < list.length(); i++) {

                    JSONObject element = list.getJSONObject(i);
                    String link = element.optString(StringDecoder.decode("", ""));

                    if (!TextUtils.isEmpty(link)) {

                        String label = element.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        // A missing label falls back to a decoded default before parseHeight reads
                        // it.
                        int quality = MediaItem.parseHeight(label);

                        result.add(NetUtils.createDownloadTask(link, referer, restUrl, quality, timeout, groupName));
                    }

                }

            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        finally {

            if (connection != null) {
                connection.disconnect();
            }

        }

        return result;
    }

    public ArrayList<MediaItem> getVideos(Context context, String url, String referer, String html) {

        ArrayList<MediaItem> playList = new ArrayList<>();
        String playerUrl = "";
        String mediaUrl = "";

        this.referer = referer;

        try {

            Document document = HtmlParser.parseHtml(html);

            timeout = getDefaultQuality(context, extractFromDocument(context, document, StringDecoder.decode("", "")));
            // The value from a second decoded field is tried only when the first one yields 0.
            timeout = timeout != 0 ? timeout : getDefaultQuality(context, extractFromDocument(context, document, StringDecoder.decode("", "")));

            groupName = extractFromDocument(context, document, StringDecoder.decode("", ""));
            restUrl = extractFromDocument(context, document, StringDecoder.decode("", ""));

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        // A page-supplied REST URL replaces url as the page address for the tasks built in this
        // method.
        if (!TextUtils.isEmpty(restUrl)) {
            url = restUrl;
        }

        Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
        Matcher matcher = pattern.matcher(html);

        if (matcher.find()) {

            try {

                // A decoded suffix is appended to the first captured group to form the text that
                // is parsed as a JSON array.
                JSONArray sources = new JSONArray(matcher.group(1) + StringDecoder.decode("", ""));

                for (int i = 0; i < sources.length(); i++) {

                    JSONObject item = sources.getJSONObject(i);

                    if (item.optString(StringDecoder.decode("", ""), "").equals(StringDecoder.decode("", ""))) {
                        String link = item.optString(StringDecoder.decode("", ""));

                        if (!TextUtils.isEmpty(link)) {

                            // Entries without the flag become tasks at once. Flagged entries only
                            // record a player URL, and when there are several flagged entries the
                            // last one wins.
                            if (!item.optBoolean(StringDecoder.decode("", ""))) {
                                String label = item.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                int quality = MediaItem.parseHeight(label);
                                playList.add(NetUtils.createDownloadTask(link, referer, url, quality, timeout, groupName));
                            }

                            // kept as an absolute URL for the fallback request below
                            else if (!link.startsWith(StringDecoder.decode("", ""))) {
                                // A link without the decoded prefix is treated as relative and
                                // joined to the referer's host.
                                playerUrl = NetUtils.extractHost(referer) + link;
                            }

                            else {
                                playerUrl = link;
                            }

                        }

                    }

                    else if (item.optString(StringDecoder.decode("", ""), "").equals(StringDecoder.decode("", "")) && item.opt(StringDecoder.decode("", "")) instanceof JSONArray) {
                        // Only the last matching entry's media URL is kept.
                        mediaUrl = item.optString(StringDecoder.decode("", ""));
                    }

                }

            }

            // 数据分析异常
            catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The player request is made only when the embedded array gave no direct tasks.
        if (playList.isEmpty() && !TextUtils.isEmpty(playerUrl)) {
            playList = fetchJsonSources(context, playerUrl);
        }

        if (playList.isEmpty() && !TextUtils.isEmpty(mediaUrl)) {

            // As the last resort, the media URL is parsed for streams with a 720 target, and
            // candidates scoring above zero become tasks.
            ArrayList<Candidate> items = PlaylistLoader.parseStreams(context, 720, mediaUrl, playList);

            if (items != null) {

                for (Candidate candidate : items) {

                    if (candidate.getScore() > 0) {
                        playList.add(NetUtils.createDownloadTask(candidate.getUrl(), referer, url, candidate.getQuality(), timeout, groupName));
                    }

                }

            }

        }

        return playList;

    }

}
