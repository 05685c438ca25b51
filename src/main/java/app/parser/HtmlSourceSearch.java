/*
 * Turns a fetched page into download items. The HTML is parsed with jsoup to read a title, a CDN
 * host and a duration in seconds, and two regular expressions on the raw HTML pull out a token and
 * an id. The first 32 hex characters of the token are recoded into a base-36 hash, which together
 * with the id forms an info API URL. Each JSON object under the response's stream table that has a
 * non-empty URL becomes one MediaItem. Any failure is printed and reported, and the items
 * collected up to that point are returned.
 */
package app.parser;

import org.jsoup.nodes.Document;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.download.NetUtils;
import app.html.HtmlParser;
import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.res2.StringDecoder;
import app.report.ErrorReporter;
public class HtmlSourceSearch extends SourceParser {

    public ArrayList<MediaItem> searchHtml(Context context, String thumbUrl, String webUrl, String html) {
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        try {
            // trasformo l'html ricevuto in un documento jsoup per poterlo esaminare
            Document doc = HtmlParser.parseHtml(html);

            String title = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            // When no title is found, the thumbnail URL is used as the label instead.
            if (TextUtils.isEmpty(title)) title = thumbUrl;

            String cdnHost = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            int duration = 0;
            // The extracted value is read as whole seconds and multiplied by 1000 to get
            // milliseconds. A missing or non-numeric value throws here, is caught, and leaves
            // duration at 0 instead of aborting the search.
            try { duration = Integer.parseInt(extractFromDocument(context, doc, StringDecoder.decode("", ""))) * 1000; } catch (Exception e) { e.printStackTrace(); }

            // estraggo token e id utilizzati per recuperare le info del filmato
            String token = "", id = "";
            // DOTALL lets the pattern match across line breaks, and only group 1 of the first
            // match is kept; the same applies to the id pattern below.
            Pattern regExp = Pattern.compile(StringDecoder.decode("", ""),
                            Pattern.DOTALL);

            Matcher matcher = regExp.matcher(html);
            if (matcher.find()) {
                token = matcher.group(1);
            }

            regExp = Pattern.compile(StringDecoder.decode("", ""),
                            Pattern.DOTALL);

            matcher = regExp.matcher(html);
            if (matcher.find()) {
                id = matcher.group(1);
            }

            // The API URL needs both values, so if either is missing the empty list is returned
            // without any network call.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(id)) {
                return result;
            }

            // divido la stringa in 4 parti utilizzando 8 caratteri per parte e costruisco l'hash_id
            long h0 = Long.parseLong(token.substring(0, 8), 16);
            // Each 8-hex-digit slice fits in 32 unsigned bits, so parsing into a long cannot
            // overflow. For example, "000000ff" parses to 255. A token shorter than 32 characters
            // throws StringIndexOutOfBoundsException, which ends in the outer catch.
            long h1 = Long.parseLong(token.substring(8, 16), 16);
            long h2 = Long.parseLong(token.substring(16, 24), 16);
            long h3 = Long.parseLong(token.substring(24, 32), 16);

            // Each part is written in base 36 without padding, so 255 becomes "73" and the hash
            // length varies with the token's values.
            String hashId = Long.toString(h0, 36) + Long.toString(h1, 36) + Long.toString(h2, 36) + Long.toString(h3, 36);

            String apiUrl = StringDecoder.decode("", "") + id + StringDecoder.decode("", "") + hashId + StringDecoder.decode("", "");

            HttpRequest request = (new HttpRequest.HttpRequestBuilder()).url(apiUrl).build();
            HttpResponse infoResponse = HttpClientHolder.getClient().newCall(request).execute();
            if (infoResponse.isSuccessful()) {
                String jsonInfo = infoResponse.body().string();
                JSONObject jsonObj = new JSONObject(jsonInfo);
                JSONObject rspObj = jsonObj.getJSONObject(StringDecoder.decode("", ""));
                JSONObject tabObj = rspObj.getJSONObject(StringDecoder.decode("", ""));
                // Keys are walked in the order the JSONObject yields them and non-object entries
                // are skipped. The item's quality comes from MediaItem.parseQualityValue applied
                // to a second field of the same stream object.
                Iterator<String> value = tabObj.keys();
                while (value.hasNext()) {
                    String k = value.next();
                    Object obj = tabObj.get(k);
                    if (obj instanceof JSONObject) {
                        JSONObject streamInfo = tabObj.getJSONObject(k);
                        String videoUrl = streamInfo.optString(StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(videoUrl)) {
                            result.add(NetUtils.createDownloadTask(videoUrl, webUrl, title, MediaItem.parseQualityValue(streamInfo.optString(StringDecoder.decode("", ""))), duration, cdnHost));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Besides printing, the error is sent to ErrorReporter with the context before the
            // partial result is returned.
            ErrorReporter.getInstance().report(context, e);
        }

        return result;
    }
}
