/*
 * Collects download items from a page in two steps. The parsed document supplies a thumbnail and a
 * duration. A DOTALL regex finds an embedded JSON config, and each entry of its sources array
 * whose type field matches a decoded value becomes an item, with its height parsed from a label
 * field. If the config yields nothing, a data URL is taken from the markup, made absolute with the
 * host of the page address, and fetched with the page address and user agent as headers. The same
 * filter is then applied to the array in the JSON response. Errors in one step do not stop the
 * next.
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

import app.download.NetUtils;
import app.download.WebConfigHelper;
import app.html.HtmlParser;
import app.res2.StringDecoder;
import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
public class SearchParser extends SourceParser {

    /**
     * Here orig is the page address and html is the markup, the reverse of FallbackSearchParser's
     * argument order.
     */
    @Override
    public ArrayList<MediaItem> search(Context context, String source, String orig, String html) {
        ArrayList<MediaItem> results = new ArrayList<>();
        String thumbnail;
        int durationMs = 0;
        Matcher jsonMatcher;
        boolean configFound;

        try {
            Document doc = HtmlParser.parseHtml(html);
            thumbnail = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            String durationStr = extractFromDocument(context, doc, StringDecoder.decode("", ""));

            if (!TextUtils.isEmpty(durationStr)) {
                try {
                    // The document value is in seconds: "95" gives 95000 ms, and a non-numeric
                    // value leaves 0.
                    durationMs = Integer.parseInt(durationStr) * 1000;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            jsonMatcher = Pattern.compile(
                    StringDecoder.decode("", ""), Pattern.DOTALL
            ).matcher(html);
            configFound = jsonMatcher.find();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while parsing or reading the document ends the search with no items.
            return results;
        }

        if (configFound) {
            // A failure here still lets the data URL below be tried
            try {
                JSONObject configJson = new JSONObject(jsonMatcher.group(1));
                // A missing array throws, and the catch keeps any items added before the failure.
                JSONArray sources = configJson.getJSONArray(StringDecoder.decode("", ""));

                for (int i = 0; i < sources.length(); i++) {
                    JSONObject entry = sources.getJSONObject(i);

                    if (TextUtils.equals(
                            StringDecoder.decode("", ""),
                            entry.optString(StringDecoder.decode("", ""))
                    )) {
                        String fileUrl = entry.optString(StringDecoder.decode("", ""));

                        results.add(NetUtils.createDownloadTask(
                                fileUrl,
                                orig,
                                source,
                                MediaItem.parseHeight(entry.optString(StringDecoder.decode("", ""))),
                                durationMs,
                                thumbnail
                        ));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Already have results from the embedded config? Return them
            if (!results.isEmpty()) {
                return results;
            }

            // Try loading from the script data URL
            Matcher urlMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(html);

            if (urlMatcher.find()) {
                String dataUrl = urlMatcher.group(1);

                // Make the data URL absolute using the host of the page URL
                if (dataUrl.startsWith(StringDecoder.decode("", ""))) {
                    dataUrl = NetUtils.extractHost(orig) + dataUrl;
                } else if (!dataUrl.startsWith(StringDecoder.decode("", ""))) {
                    dataUrl = NetUtils.extractHost(orig) + StringDecoder.decode("", "") + dataUrl;
                }

                HttpRequest req = new HttpRequest.HttpRequestBuilder().url(dataUrl)
                        .header(StringDecoder.decode("", ""), orig)
                        .header(StringDecoder.decode("", ""), WebConfigHelper.getUserAgent(context))
                        .build();

                HttpResponse response = HttpClientHolder.getClient().newCall(req).execute();

                // A failed response leaves results empty.
                if (response.isSuccessful()) {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray arr = json.getJSONArray(StringDecoder.decode("", ""));

                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject o = arr.getJSONObject(j);

                        if (TextUtils.equals(
                                StringDecoder.decode("", ""),
                                o.optString(StringDecoder.decode("", ""))
                        )) {
                            results.add(NetUtils.createDownloadTask(
                                    o.optString(StringDecoder.decode("", "")),
                                    orig,
                                    source,
                                    MediaItem.parseHeight(o.optString(StringDecoder.decode("", ""))),
                                    durationMs,
                                    thumbnail
                            ));
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are logged and whatever was collected is returned.
            e.printStackTrace();
        }

        return results;
    }
}
