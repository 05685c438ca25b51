/*
 * Finds streams with regular expressions and falls back to a linked player page when the page
 * itself gives nothing. parse takes the title from the document and builds the thumbnail by
 * putting the page host before a matched path. It adds a 480 item from the first stream match.
 * Only when the list is still empty does it look for a player URL and hand the shared list to
 * scanPage. scanPage fetches that page and adds items from three patterns.
 */
package app.parser;

import org.jsoup.nodes.Document;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.client.HttpClientHolder;
import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class RegexExtractor extends SourceParser {

    // Loads the player page and collects the streams found in it
    private void scanPage(Context context, String pageUrl, String playerUrl, String title, String thumbnail, ArrayList<MediaItem> items) {
        try {
            // The player page is requested with no extra headers.
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(playerUrl).build();
            HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                Matcher firstMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                // Each pattern is applied on its own to the same body. One page can give two
                // fixed-height items plus the playlist candidates.
                if (firstMatcher.find()) {
                    String match = firstMatcher.group(1);
                    if (!TextUtils.isEmpty(match)) {
                        // substring(2, length - 2) removes two characters from each end. For a
                        // 10-character match it keeps indices 2 to 7, six characters. A match
                        // shorter than four characters makes substring throw, and the later
                        // patterns are then skipped.
                        MediaItem item = NetUtils.createDownloadTask(match.substring(2, match.length() - 2), pageUrl, title, 360, 0, thumbnail);
                        items.add(item);
                    }
                }

                Matcher secondMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (secondMatcher.find()) {
                    String match = secondMatcher.group(1);
                    if (!TextUtils.isEmpty(match)) {
                        // The second pattern's item is given height 250, and the first pattern's
                        // item height 360.
                        MediaItem item = NetUtils.createDownloadTask(match.substring(2, match.length() - 2), pageUrl, title, 250, 0, thumbnail);
                        items.add(item);
                    }
                }

                Matcher playlistMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(body);
                if (playlistMatcher.find()) {
                    String match = playlistMatcher.group(1);
                    if (!TextUtils.isEmpty(match)) {
                        // The trimmed match goes to parseStreams with the caller's list, and only
                        // candidates with a positive bitrate are added.
                        ArrayList<Candidate> candidates = PlaylistLoader.parseStreams(context, 720, match.substring(2, match.length() - 2), items);
                        if (candidates != null) {
                            for (Candidate candidate : candidates) {
                                if (candidate.getBitrate() > 0) {
                                    MediaItem item = NetUtils.createDownloadTask(candidate.getUrl(), pageUrl, title, candidate.getHeight(), 0, thumbnail);
                                    items.add(item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are only printed. Items added before the failure stay in the caller's list.
            ex.printStackTrace();
        }
    }

    public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            Document document = HtmlParser.parseHtml(html);
            String pageTitle = extractFromDocument(context, document, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(pageTitle)) title = pageTitle;

            Pattern thumbnailPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher thumbnailMatcher = thumbnailPattern.matcher(html);
            String thumbnail = "";
            // The thumbnail is the page host followed by group 1. With no match it stays empty.
            if (thumbnailMatcher.find()) thumbnail = NetUtils.extractHost(pageUrl) + thumbnailMatcher.group(1);

            Pattern streamPattern = Pattern.compile(StringDecoder.decode("", ""));
            Matcher streamMatcher = streamPattern.matcher(html);
            if (streamMatcher.find()) {
                String streamUrl = streamMatcher.group(1);
                if (!TextUtils.isEmpty(streamUrl)) {
                    MediaItem item = NetUtils.createDownloadTask(streamUrl, pageUrl, title, 480, 0, thumbnail);
                    items.add(item);
                }
            }

            // scanPage fills items in place, so whatever it adds is what parse returns.
            if (items.isEmpty()) {
                Pattern playerPattern = Pattern.compile(StringDecoder.decode("", ""));
                Matcher playerMatcher = playerPattern.matcher(html);
                if (playerMatcher.find()) {
                    String playerUrl = playerMatcher.group(1);
                    if (!TextUtils.isEmpty(playerUrl)) {
                        scanPage(context, pageUrl, playerUrl, title, thumbnail, items);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }
}
