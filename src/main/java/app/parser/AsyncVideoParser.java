/*
 * Builds a list of downloadable media items from a video page. parseVideoPage first fills the
 * shared fields pageUrl, videoTitle, posterUrl and durationMs, which fetchSources and the
 * background tasks in addSourceAsync later read, so they must be set before either runs. It
 * fetches the first element matched by a decoded selector whose URL passes
 * ConnectionUtils.isReachable, and takes URLs from matching tags on that second page. If none are
 * found there, it pulls a JSON block out of that page and resolves five keyed URLs in parallel
 * through resolveRedirects, waiting on a latch for all of them. If the list is still empty,
 * parseLinkElements from the parent class is the last fallback.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import app.download.NetUtils;
import app.download.TaskExecutor;
import app.download.TlsSocketFactory;
import app.res2.StringDecoder;
import app.html.HtmlParser;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import app.model.MediaItem;
import app.util.ConnectionUtils;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.client.HttpClientHolder;
import app.report.ErrorReporter;
public class AsyncVideoParser extends SourceParser {
    /**
     * Per-parse state written by parseVideoPage and read by the worker tasks; videoTitle starts
     * null, posterUrl starts empty and durationMs starts at 0.
     */
    private String videoTitle, posterUrl = "";
    private int durationMs = 0;
    private String pageUrl;

    /**
     * Follows HTTP redirects by hand, up to five requests, and returns the first URL that answers
     * with a non-redirect status; empty or null input returns an empty string. Each attempt,
     * including one that throws, uses up one of the five tries, and when the tries run out the
     * last URL reached is returned as it stands.
     */
    private String resolveRedirects(String mediaUrl) {
        if ( TextUtils.isEmpty(mediaUrl))
            return "";


        try {

            // Builds the default X509 trust manager once, from the default keystore, and reuses it
            // for every hop's TlsSocketFactory.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];


            for (int currentRetries = 0; currentRetries < 5; currentRetries++) {
                try {
                    URL objectUrl = new URL(mediaUrl.replace(" ", StringDecoder.decode("", "")));
                    HttpsURLConnection conn = (HttpsURLConnection) objectUrl.openConnection();
                    conn.setRequestMethod(StringDecoder.decode("", ""));
                    // Automatic following is off so that each hop is handled by this loop and
                    // counts against the five-try limit.
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(6 * 1000);
                    conn.setSSLSocketFactory(new TlsSocketFactory(trustManager));


                    int statusCode = conn.getResponseCode();
                    // Statuses 301 through 399 count as redirects: a 302 replaces mediaUrl with a
                    // header value and loops again, while a 200 or a 404 returns the current URL.
                    boolean redirect = (statusCode > 300 && statusCode < 400);

                    if ( redirect ) {
                        mediaUrl = conn.getHeaderField(StringDecoder.decode("", ""));
                    } else {
                        return mediaUrl;
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }



        } catch ( Exception ignore) {
            ignore.printStackTrace();
        }



        return mediaUrl;

    }

    /**
     * Resolves one keyed URL from the JSON on TaskExecutor and adds a MediaItem when the resolved
     * URL is non-empty and starts with a decoded prefix; the quality label comes from the field
     * named key plus a decoded suffix. The latch is counted down in finally, so a missing key or
     * an exception still releases the waiting caller.
     */
    private void addSourceAsync(JSONObject object, String key, ArrayList<MediaItem> downloads, CountDownLatch latch) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (object.has(key)) {

                        String videoUrl = resolveRedirects(object.optString(key));
                        String qualityLabel = object.optString(key + StringDecoder.decode("", ""));

                        if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith(StringDecoder.decode("", ""))) {
                            int quality = MediaItem.parseQualityLabel(qualityLabel);
                            MediaItem download = NetUtils.createDownloadTask(videoUrl, pageUrl, videoTitle, quality, durationMs, posterUrl);
                            // several tasks add to the same list concurrently
                            synchronized (downloads) {
                                downloads.add(download);
                            }
                        }

                    }

                } catch (Exception ignore) {
                    ignore.printStackTrace();
                } finally {
                    latch.countDown();
                }

            }
        });

    }

    /**
     * Downloads the page at videoUrl and returns its media items, or an empty list when the
     * response is unsuccessful or an exception is thrown before any item is added.
     */
    private ArrayList<MediaItem> fetchSources(Context context, String videoUrl) {
        ArrayList<MediaItem> downloads = new ArrayList<>();

        try {

            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(videoUrl)
                    .build();

            HttpResponse response = HttpClientHolder.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String htmlString = response.body().string();
                Document doc = HtmlParser.parseHtml(htmlString);
                // Quality follows tag order: the first tag gets 360, the second 720 and the third
                // 1080, because index goes up after each use.
                int factor = 360, index = 1;
                for (Node node: doc.getElementsByTag(StringDecoder.decode("", ""))) {
                    if (node != null ) {
                        String mediaUrl = node.attr(StringDecoder.decode("", ""));
                        factor = 360 * index++;
                        int quality = factor;
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            MediaItem download = NetUtils.createDownloadTask(mediaUrl, pageUrl, videoTitle, quality,  durationMs, posterUrl);
                            downloads.add(download);
                        }
                    }
                }


                // The JSON block is only parsed when no tag produced a URL.
                if (downloads.isEmpty()) {


                    Pattern pattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(htmlString);
                    if (matcher.find()) {

                        String json = matcher.group(1) + StringDecoder.decode("", "");
                        JSONObject object = new JSONObject(json);

                        // The count of 5 has to equal the number of addSourceAsync calls below;
                        // fewer calls would leave await blocking forever, and more would let it
                        // return before all the tasks finish.
                        CountDownLatch latch = new CountDownLatch(5);

                        addSourceAsync(object, StringDecoder.decode("", ""), downloads, latch);
                        addSourceAsync(object, StringDecoder.decode("", ""), downloads, latch);
                        addSourceAsync(object, StringDecoder.decode("", ""), downloads, latch);
                        addSourceAsync(object, StringDecoder.decode("", ""), downloads, latch);
                        addSourceAsync(object, StringDecoder.decode("", ""), downloads, latch);

                        // Blocks until all five tasks count down; an InterruptedException goes to
                        // the outer handler, and the partly filled list is returned.
                        latch.await();
                    }

                }
            }


        } catch (Exception ignore) {
            ignore.printStackTrace();
        }


        return downloads;
    }

    /**
     * Sets the shared fields, then tries the reachable-element route, and falls back to
     * parseLinkElements. Errors are printed and sent to ErrorReporter, and whatever list exists at
     * that point is returned.
     */
    public ArrayList<MediaItem> parseVideoPage(Context context, String videoTitle, String pageUrl, String htmlString) {
        ArrayList<MediaItem> downloads = new ArrayList<>();
        this.pageUrl = pageUrl;

        try {

            Document doc = HtmlParser.parseHtml(htmlString);
            posterUrl = extractFromDocument(context, doc, StringDecoder.decode("", ""));

            String title = extractFromDocument(context, doc, StringDecoder.decode("", ""));

            // A title taken from the page wins over the caller's videoTitle.
            if ( !TextUtils.isEmpty(title))
                this.videoTitle = title;
            else
                this.videoTitle = videoTitle;



            String duration = extractFromDocument(context, doc, StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(duration))
                try {
                    // Seconds are scaled to milliseconds, so "90" gives 90000; a non-numeric value
                    // leaves durationMs as it was.
                    durationMs = Integer.parseInt(duration) * 1000;
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }



            for (Node node: doc.select(StringDecoder.decode("", ""))) {

                if (node != null && node.hasAttr(StringDecoder.decode("", ""))) {
                    String videoUrl = node.attr(StringDecoder.decode("", ""));
                    if (ConnectionUtils.isReachable(context, videoUrl)) {
                        // fetchSources replaces the list, and only the first reachable element is
                        // tried, even if its fetch yields nothing.
                        downloads = fetchSources(context, videoUrl);
                    break;
                    }
                }
            }

            // The fallback is passed the caller's videoTitle parameter, not the page title stored
            // in the field.
            if (downloads.isEmpty())
                downloads = parseLinkElements(pageUrl, htmlString, videoTitle, durationMs, posterUrl);

        } catch (Exception error) {
            error.printStackTrace();
            ErrorReporter.getInstance().report(context, error);
        }

        return downloads;
    }
}
