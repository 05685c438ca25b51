/*
 * Builds download tasks from a stream description embedded in a page. It first picks a display
 * text, stored in the variable cover and later passed in the title position, and a thumbnail in
 * img. A regex over the raw HTML then captures a JSON fragment whose data field is used twice:
 * appended to the page host to form a streams URL, and base64-decoded into playlist text.
 * PlaylistLoader.parseStreamsSimple turns that text into candidates, and each candidate with a
 * positive size becomes a task with its height as the quality.
 */
package app.parser;

import org.jsoup.select.Elements;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class HtmlVideoParser extends SourceParser {
    public ArrayList<MediaItem> parse(Context context, String title, String url, String html) {
        ArrayList<MediaItem> tasks = new ArrayList<>();
        try {
            Document document = HtmlParser.parseHtml(html);
            String cover = "";
            try {
                // Only the first element with the decoded attribute value is used.
                Elements scriptElements = document.getElementsByAttributeValue(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (scriptElements.size() > 0) {
                    Element scriptItem = scriptElements.get(0);
                    if (scriptItem.hasAttr(StringDecoder.decode("", "")))
                        cover = scriptItem.attr(StringDecoder.decode("", ""));
                    // A value that is empty or contains a decoded marker is discarded, so the
                    // fallbacks below apply.
                    if (TextUtils.isEmpty(cover) || cover.contains(StringDecoder.decode("", "")))
                        cover = "";
                }
                // This inner try means a failure while choosing the text leaves cover empty
                // instead of aborting the parse.
                if (TextUtils.isEmpty(cover))
                    cover = document.title();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Last fallback is the caller's title, so cover is non-empty whenever title is.
            if (TextUtils.isEmpty(cover))
                cover = title;
            String img = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(img)) {
                Iterator<Element> imgElements = document.select(StringDecoder.decode("", "")).iterator();
                while (imgElements.hasNext()) {
                    Element element = imgElements.next();
                    if (element.hasAttr(StringDecoder.decode("", ""))) {
                        String srcValue = element.attr(StringDecoder.decode("", ""));
                        // Takes the first element whose src contains either decoded marker. The
                        // break keeps that first match.
                        if (!TextUtils.isEmpty(srcValue) && (srcValue.contains(StringDecoder.decode("", "")) || srcValue.contains(StringDecoder.decode("", "")))) {
                            img = srcValue;
                            break;
                        }
                    }
                }
            }
            Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                // A decoded suffix is appended to capture group 1 before JSONObject parses it.
                String objString = matcher.group(1) + StringDecoder.decode("", "");
                JSONObject object = new JSONObject(objString);
                String dataString = object.optString(StringDecoder.decode("", ""));

                // The streams URL uses the raw base64 text, not the decoded bytes.
                String streamsUrl = NetUtils.extractHost(url) + StringDecoder.decode("", "") + dataString;
                // Base64 input that is not valid makes decode throw, and the outer catch then
                // returns an empty list.
                byte[] streams = Base64.decode(dataString, Base64.DEFAULT);
                String streamsString = new String(streams, StandardCharsets.UTF_8);
                if (!TextUtils.isEmpty(streamsString) && streamsString.contains(StringDecoder.decode("", ""))) {
                    // Cuts off everything past 5 characters from the marker's first position. For
                    // a marker starting at index 100, substring(0, 105) is kept.
                    streamsString = streamsString.substring(0, streamsString.indexOf(StringDecoder.decode("", "")) + 5);
                    ArrayList<Candidate> candidates = PlaylistLoader.parseStreamsSimple(context, streamsString, streamsUrl, "", "");
                    if (candidates != null)
                        for (Candidate candidate : candidates) {
                            // Candidates with size 0 or less are skipped. Duration is 0, and img
                            // is passed as the cover.
                            if (candidate.getSize() > 0)
                                tasks.add(NetUtils.createDownloadTask(candidate.getUrl(), url, cover, candidate.getHeight(), 0, img));
                        }
                }
            }
        } catch (Exception e) {
            // Printed only, without the error reporter used by the other parsers.
            e.printStackTrace();
        }
        return tasks;
    }
}
