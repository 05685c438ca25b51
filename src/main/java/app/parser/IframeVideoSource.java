/*
 * Finds the first frame element in the page whose decoded link attribute contains a marker and
 * fetches that link. The part of the response body after a decoded delimiter goes to
 * PlaylistLoader.parseStreams. Each candidate scoring above zero becomes a download task tagged
 * with the outer page URL and a title read from the page. getVideos stops at the first matching
 * frame, so later frames are never fetched. Both methods print errors and return the list built so
 * far.
 */
package app.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.html.HtmlParser;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.logging.HttpLogger;
import app.model.Candidate;
import app.model.MediaItem;
import app.res2.StringDecoder;

public class IframeVideoSource extends SourceParser {

    /**
     * Works on the caller's result list: tasks are appended to it and the same list is returned,
     * also when the request fails.
     */
    private ArrayList<MediaItem> collectVideos(Context context, String referer, String url, String baseUrl, String title, ArrayList<MediaItem> result) {

        try {

            HttpRequest request = new HttpRequest
                    .Builder()
                    .url(url)
                    .build();

            HttpClient.Builder builder = new HttpClient.Builder();

            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.addInterceptor(new HttpLogger());
            builder.retryOnConnectionFailure(true);
            // Redirects are not followed, so only the frame URL's own response is read.
            builder.followRedirects(false);

            HttpClient client = builder.build();

            HttpResponse response = client
                    .newCall(request)
                    .execute();

            if (response.isSuccessful()) {

                String html = response.body(StringDecoder.decode("", ""));

                // Both decoded markers must appear in the body. Otherwise nothing is parsed and
                // result comes back unchanged.
                if (html != null && html.contains(StringDecoder.decode("", "")) && html.contains(StringDecoder.decode("", ""))) {

                    // The body is cut so it starts one character after the first match of the
                    // decoded delimiter, and that text is parsed.
                    html = html.substring(html.indexOf(StringDecoder.decode("", "")) + 1);

                    ArrayList<Candidate> items = PlaylistLoader.parseStreams(context, 720, html, result);

                    if (items != null) {

                        for (Candidate candidate : items) {

                            if (candidate.getScore() > 0) {
                                result.add(NetUtils.createDownloadTask(candidate.getUrl(), referer, baseUrl, candidate.getQuality(), 0, title));
                            }

                        }

                    }

                }

            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public ArrayList<MediaItem> getVideos(Context context, String url, String referer, String html) {

        ArrayList<MediaItem> result = new ArrayList<>();

        try {

            Document content = HtmlParser.parseHtml(html);

            String title = extractFromDocument(context, content, StringDecoder.decode("", ""));

            Iterator<Element> frames = content.select(StringDecoder.decode("", "")).iterator();

            while (frames.hasNext()) {

                Node frame = frames.next();

                if (frame != null && frame.hasAttr(StringDecoder.decode("", ""))) {

                    String link = frame.attr(StringDecoder.decode("", ""));

                    if (link.contains(StringDecoder.decode("", ""))) {
                        // Returning here means only the first matching frame is used, with the
                        // page title and the outer page url handed on to it.
                        return collectVideos(context, referer, link, url, title, result);
                    }

                }

            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
