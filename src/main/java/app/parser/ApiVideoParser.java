/*
 * Builds download items in two stages: parse reads the page HTML, stores the page URL, cover and
 * title in fields, then takes a script element's attribute value as a URL and hands it to
 * requestVideos. requestVideos fetches that URL, captures a JSON object from the response text
 * with a regex, and turns each entry of one JSON array into a download task. The three fields are
 * shared state that parse fills before it calls requestVideos, so requestVideos depends on running
 * after parse. Errors in either stage are caught, and whatever list was built so far is returned.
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

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.client.HttpClientHolder;
import app.download.NetUtils;
import app.html.HtmlParser;
import app.model.MediaItem;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.report.ErrorReporter;
import app.res2.StringDecoder;
import app.util.ConnectionUtils;
public class ApiVideoParser extends SourceParser {
    /**
     * Set at the start of each parse call and passed as the page URL of every task that
     * requestVideos creates.
     */
    private String pageUrl;
    private String cover;
    private String title;

    /**
     * Runs the request with execute(), which blocks the calling thread. A non-successful response
     * or no regex match returns an empty list. An exception partway through the array still
     * returns the tasks added before it.
     */
    private ArrayList<MediaItem> requestVideos(String videoUrl) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(videoUrl)
                    .build();
            HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String text = response.body().string();
                // DOTALL lets '.' match line breaks, so the captured JSON can span several lines.
                // Capture group 1 must hold the whole object text.
                Pattern pattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    String jsonObject = matcher.group(1);
                    JSONObject object = new JSONObject(jsonObject);
                    JSONArray array = object.getJSONArray(StringDecoder.decode("", ""));

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String itemVideoUrl = item.optString(StringDecoder.decode("", ""));
                        // Falls back to a second key when the first is empty or equals one
                        // particular decoded value.
                        if (TextUtils.isEmpty(itemVideoUrl) || itemVideoUrl.equals(StringDecoder.decode("", ""))) {
                            itemVideoUrl = item.optString(StringDecoder.decode("", ""));
                        }
                        if (!TextUtils.isEmpty(itemVideoUrl)) {
                            // Quality comes from a separate field with a decoded default, so an
                            // entry without that field still gets a quality.
                            String url = item.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            int quality = MediaItem.parseQuality(url);

                            // Duration is always 0 here. The title and cover come from the fields
                            // that parse set.
                            tasks.add(NetUtils.createDownloadTask(itemVideoUrl, pageUrl, title, quality, 0, cover));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only printed, so callers cannot tell a failed request from a page with no videos.
            e.printStackTrace();
        }
        return tasks;
    }

    /**
     * The title argument is used only when the page gives no title of its own.
     */
    public ArrayList<MediaItem> parse(Context context, String title, String url, String html) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        pageUrl = url;
        try {
            Document document = HtmlParser.parseHtml(html);
            cover = extractFromDocument(context, document, StringDecoder.decode("", ""));

            // A non-empty title taken from the document replaces the caller's title for all tasks.
            String realTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(realTitle))
                this.title = realTitle;
            else
                this.title = title;

            Iterator<Element> scripts = document.select(StringDecoder.decode("", "")).iterator();
            while (scripts.hasNext()) {
                Element script = scripts.next();
                if (script != null && script.hasAttr(StringDecoder.decode("", ""))) {
                    String scriptSrc = script.attr(StringDecoder.decode("", ""));
                    // The check uses the page url, not scriptSrc, so its result is the same on
                    // every pass. When it fails, the loop finds nothing and an empty list is
                    // returned. When it passes, only the first script with the attribute is used.
                    if (ConnectionUtils.isSourceAllowed(context, url))
                        return requestVideos(scriptSrc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike failures inside requestVideos, parse failures are also sent to the error
            // reporter.
            ErrorReporter.getInstance().report(context, e);
        }
        return tasks;
    }
}
