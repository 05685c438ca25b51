/*
 * Reads video sources out of a JSON block embedded in the page HTML and turns them into
 * MediaItems. parseVideos tries three routes in order, each only when the ones before it produced
 * nothing: a source array walked through parseJsonSource, a second JSON block whose object keys
 * are quality labels, and finally a stream list from PlaylistLoader built from fallbackUrl.
 * fallbackUrl is instance state shared by parseVideos and parseJsonSource. It is first set from a
 * fixed JSON path, and parseJsonSource fills it only while it is still empty, so the first URL
 * assigned there is kept.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.res2.StringDecoder;
import app.html.HtmlParser;
import org.jsoup.nodes.Document;
import app.model.Candidate;
import app.model.MediaItem;
public class JsonVideoParser extends SourceParser {

    /**
     * Capture group 1 of the first pattern; it stays on the instance after parseVideos returns.
     */
    private String jsonData;
    private String fallbackUrl = "";

    /**
     * Picks one URL from two fields of a source object and returns a MediaItem for it, or null. A
     * URL whose extension equals a decoded value is not turned into an item; it is stored as
     * fallbackUrl instead, if that is still empty.
     */
    private MediaItem parseJsonSource(JSONObject root, String pageUrl, String videoTitle, int durationSeconds, String posterUrl) {

        String currentUrl = root.optString(StringDecoder.decode("", ""));
        String mediaUrl = root.optString(StringDecoder.decode("", ""));



        // If the first URL contains a decoded marker, the second field replaces it only when the
        // second lacks that marker; an empty first URL always takes the second field.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.toLowerCase().contains(StringDecoder.decode("", ""))) {
            if (!TextUtils.isEmpty(mediaUrl) && !mediaUrl.toLowerCase().contains(StringDecoder.decode("", "")))
                currentUrl = mediaUrl;
        } else if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = mediaUrl;
        }

        MediaItem download = null;



        if ( !TextUtils.isEmpty(currentUrl) ) {

            String format = MimeTypeMap.getFileExtensionFromUrl(currentUrl);

            if ( !TextUtils.equals(StringDecoder.decode("", ""), format)) {

                String qualityLabel = root.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                // A source whose label is empty or equals a decoded value yields no item, and null
                // is returned.
                if (!TextUtils.isEmpty(qualityLabel) && !qualityLabel.equals(StringDecoder.decode("", ""))) {

                    int quality = MediaItem.parseQualityLabel(qualityLabel);
                    String qualityText = root.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                    // A decoded value in a second label field forces quality to 2160, whatever
                    // parseQualityLabel returned.
                    if (qualityText.equals(StringDecoder.decode("", ""))) {
                        quality = 2160;
                    }

                    download = NetUtils.createDownloadTask(currentUrl, pageUrl, videoTitle, quality, durationSeconds, posterUrl);

                }

            } else {

                if (TextUtils.isEmpty(fallbackUrl)) {
                    fallbackUrl = currentUrl;
                }

            }

        }



        // Even when an item was made, the second field can still seed fallbackUrl if its extension
        // matches.
        if ( TextUtils.isEmpty(fallbackUrl) && !TextUtils.isEmpty(mediaUrl)) {

            String format = MimeTypeMap.getFileExtensionFromUrl(mediaUrl);

            if ( TextUtils.equals(StringDecoder.decode("", ""), format)) {

                fallbackUrl = mediaUrl;

            }
        }


        return download;

    }



    /**
     * Poster and title come from the parsed document; if parsing throws, both stay empty and the
     * caller's videoTitle is used as the title.
     */
    @Override
    public ArrayList<MediaItem> parseVideos(Context context, String videoTitle, String pageUrl, String htmlString) {
        ArrayList<MediaItem> downloads = new ArrayList<>();
        int durationSeconds = 0;
        String title = "";
        String posterUrl = "";


        try {
            Document doc = HtmlParser.parseHtml(htmlString);

            posterUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            title = extractFromDocument(context, doc, StringDecoder.decode("", ""));

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }


        if (TextUtils.isEmpty(title))
            title = videoTitle;


        Pattern pattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
        Matcher matcher = pattern.matcher(htmlString);
        if (matcher.find()) {
            jsonData = matcher.group(1);

            try {
                // Walks a four-level path to seed fallbackUrl; any missing level throws
                // JSONException and leaves fallbackUrl as it was.
                fallbackUrl = new JSONObject(jsonData).getJSONObject(StringDecoder.decode("", ""))
                        .getJSONObject(StringDecoder.decode("", ""))
                        .getJSONObject(StringDecoder.decode("", ""))
                        .getString(StringDecoder.decode("", ""));
            } catch (JSONException ignore) {
                ignore.printStackTrace();
            }


            try {

                JSONObject object = new JSONObject(jsonData);

                // Whether a decoded top-level key is present decides which three-level path leads
                // to the sources object.
                JSONObject sourcesRoot;
                if (object.has(StringDecoder.decode("", "")))
                    sourcesRoot = object.getJSONObject(StringDecoder.decode("", ""))
                            .getJSONObject(StringDecoder.decode("", ""))
                            .getJSONObject(StringDecoder.decode("", ""));
                else
                    sourcesRoot = object.getJSONObject(StringDecoder.decode("", ""))
                            .getJSONObject(StringDecoder.decode("", ""))
                            .getJSONObject(StringDecoder.decode("", ""));


                JSONArray sources;
                if (sourcesRoot.has(StringDecoder.decode("", "")))
                    sources = sourcesRoot.getJSONArray(StringDecoder.decode("", ""));
                else
                    sources = sourcesRoot.getJSONArray(StringDecoder.decode("", ""));




                // Duration comes from one object, and from a second only when the first gave zero
                // and the first object exists; either way the number is multiplied by 1000, so 45
                // becomes 45000.
                if (object.opt(StringDecoder.decode("", "")) instanceof JSONObject) {
                    JSONObject videoObject = object.getJSONObject(StringDecoder.decode("", ""));
                    if (videoObject.has(StringDecoder.decode("", ""))) {
                        durationSeconds = videoObject.optInt(StringDecoder.decode("", "")) * 1000;

                    }


                    if (durationSeconds == 0 && object.opt(StringDecoder.decode("", "")) instanceof JSONObject) {
                        JSONObject detailsObject = object.getJSONObject(StringDecoder.decode("", ""));
                        if (detailsObject.has(StringDecoder.decode("", "")))
                            durationSeconds = detailsObject.optInt(StringDecoder.decode("", "")) * 1000;
                    }
                }



                // A JSONException on any element ends the loop, but items added before it stay in
                // the list.
                for (int i = 0; i < sources.length(); i++) {
                    JSONObject source = sources.getJSONObject(i);
                    MediaItem item = parseJsonSource(source, pageUrl, title, durationSeconds, posterUrl);

                    if (item != null)
                        downloads.add(item);

                }

            } catch (JSONException ignore) {
                ignore.printStackTrace();
            }

        }


        // Second route: the keys of a nested object are quality labels, and each object value
        // supplies a URL from one field or, if that is empty, from another.
        if (downloads.isEmpty()) {

            pattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
            matcher = pattern.matcher(htmlString);

            if (matcher.find()) {
                String json = matcher.group(1);

                try {

                    JSONObject object = new JSONObject(json);

                    JSONObject sourcesRoot = object.getJSONObject(StringDecoder.decode("", ""))
                            .getJSONObject(StringDecoder.decode("", ""));


                    Iterator<String> keys = sourcesRoot.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!TextUtils.isEmpty(key) && sourcesRoot.get(key) instanceof JSONObject) {

                            String qualityLabel = key;
                            int quality = MediaItem.parseQualityLabel(qualityLabel);

                            // A key equal to a decoded value is forced to quality 2160.
                            if (qualityLabel.equals(StringDecoder.decode("", ""))) {
                                quality = 2160;
                            }

                            JSONObject sourceObject = (JSONObject) sourcesRoot.get(key);

                            String sourceUrl = sourceObject.optString(StringDecoder.decode("", ""));
                            if (TextUtils.isEmpty(sourceUrl))
                                sourceUrl = sourceObject.optString(StringDecoder.decode("", ""));

                            if (!TextUtils.isEmpty(sourceUrl)) {

                                MediaItem download = NetUtils.createDownloadTask(sourceUrl, pageUrl, title, quality, durationSeconds, posterUrl);
                                downloads.add(download);

                            }


                        }
                    }

                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }

            }


        }




        // Last route, used only when both JSON routes gave nothing: PlaylistLoader.parseStreams is
        // called with 720 and fallbackUrl, and each returned candidate with a bitrate above zero
        // becomes an item whose quality is the candidate's height.
        if (downloads.isEmpty() && !TextUtils.isEmpty(fallbackUrl)) {

            int fallbackQuality = 720;
            ArrayList<Candidate> widevine = PlaylistLoader.parseStreams(context, fallbackQuality, fallbackUrl, downloads);

            // A null result adds nothing.
            if (widevine != null) {
                for (Candidate candidate: widevine) {
                    long audio = candidate.getBitrate();
                    if (audio > 0) {
                        String streamUrl = candidate.getUrl();
                        int quality = candidate.getHeight();
                        MediaItem download = NetUtils.createDownloadTask(streamUrl, pageUrl, title, quality, durationSeconds, posterUrl);
                        downloads.add(download);
                    }
                }

            }

        }



        return downloads;

    }
}
