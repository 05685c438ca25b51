/*
 * Builds at most one download item from a JSON array of encoded link entries. parseEncodedLinks
 * cleans and splits one field of each entry, Base64-decodes one or two pieces and joins them onto
 * the host of serverUrl, keeping only the URL built from the last entry. It then requests that URL
 * and, if the response succeeds and carries a header with the expected prefix, adds a MediaItem
 * whose last argument comes from resolveBaseUrl. Any exception is printed and leaves the list
 * empty.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.download.NetUtils;
import app.util.RemoteConfig;
import app.client.HttpClientHolder;
import app.model.MediaItem;
import app.http.HttpRequest;
import app.http.HttpResponse;
import static app.res2.StringDecoder.decode;

public class Base64LinkParser extends SourceParser {

    /**
     * Takes the first regex match in the URL and places it between the remote-config capture
     * prefix and a fixed suffix; with no match, an empty match or any exception it returns an
     * empty string.
     */
    private String resolveBaseUrl(Context context, String encodedString) {
        String baseUrl = "";
        try {
            Pattern pattern = Pattern.compile(decode("", ""));
            Matcher matcher = pattern.matcher(encodedString);
            if (matcher.find()) {
                // Group 0 is the whole match, not a capture group.
                String captId = matcher.group(0);
                if (!TextUtils.isEmpty(captId)) {
                    baseUrl = RemoteConfig.getCaptureUrlPrefix(context) + captId + decode("", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseUrl;
    }

    public ArrayList<MediaItem> parseEncodedLinks(Context context, String output_name, String serverUrl, String source) {
        ArrayList<MediaItem> output = new ArrayList<>();
        try {
            JSONArray serverLinks = new JSONArray(source);
            // Reassigned on every pass, so only the last array entry counts; an empty array leaves
            // it empty and no request is made.
            String url = "";
            for (int i = 0; i < serverLinks.length(); i++) {
                String[] linksplit = serverLinks.getJSONObject(i).optString(decode("", ""))
                        .replace(decode("", ""), decode("", ""))
                        .replace(decode("", ""), decode("", ""))
                        .replace(decode("", ""), decode("", ""))
                        .replace(decode("", ""), decode("", ""))
                        .replace(decode("", ""), decode("", ""))
                        .split(decode("", ""));
                // Invalid Base64 throws IllegalArgumentException, which ends the whole parse
                // through the outer catch.
                byte[] data = Base64.decode(linksplit[0], Base64.DEFAULT);
                String part1 = new String(data, StandardCharsets.UTF_8);
                url = NetUtils.extractHost(serverUrl) + part1;
                // A second piece, when present, is decoded and joined after a fixed separator.
                if (linksplit.length > 1) {
                    byte[] data2 = Base64.decode(linksplit[1], Base64.DEFAULT);
                    String part2 = new String(data2, StandardCharsets.UTF_8);
                    url += decode("", "") + part2;
                }
            }
            if (!TextUtils.isEmpty(url)) {
                String base = resolveBaseUrl(context, url);
                HttpRequest req = new HttpRequest.HttpRequestBuilder()
                        .url(url)
                        .header(decode("", ""), decode("", ""))
                        .build();
                HttpResponse resp = HttpClientHolder.getClient().newCall(req).execute();
                if (resp.isSuccessful()) {
                    String location = resp.header(decode("", ""));
                    if (!TextUtils.isEmpty(location) && location.startsWith(decode("", ""))) {
                        String response = resp.body().buffer().toString();
                        // The body text becomes the media link; an empty body, or one equal to the
                        // request URL, falls back to the built URL.
                        if (TextUtils.isEmpty(response) || response.equals(url)) response = url;
                        MediaItem task = NetUtils.createDownloadTask(response, serverUrl, output_name, 720, 0, base);
                        // The size is set only when parseRangeLength reports a positive length.
                        long size = NetUtils.parseRangeLength(resp);
                        if (size > 0) task.setSize(size);
                        output.add(task);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
