/*
 * Works out the size of a media item over HTTP and reports each size change through the shared
 * DownloadSettings callback. refresh is the entry point: an item that already has a positive size
 * is reported at once; otherwise its size is set to -1 and a pooled background task runs
 * refreshExpiry for expired items or fetchAndDispatch for the rest. Both workers treat a negative
 * size as not yet known, and their finally blocks turn a size still negative into 0 and report it,
 * so a failed lookup still ends with a report. fetchAndDispatch can also queue the streams listed
 * at the item's URL as new download tasks.
 */
package app.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

import app.res2.StringDecoder;

import app.util.ConnectionUtils;
import app.model.Candidate;
import app.model.MediaItem;
import app.parser.UrlParser;

import app.http.HttpRequest;
import app.http.HttpResponse;
import app.settings.DownloadSettings;

import app.client.HttpClientHolder;
/**
 * Resolves the size of {@link MediaItem} entries and queues the streams found behind them.
 */
public class CacheRefresher {

    /** Requests the URL parsed from the item and updates the item's size from a response header. */
    private void refreshExpiry(final Context context, final MediaItem item) {
        // The early returns below still pass through the finally block, so an item left at -1 is
        // reported with size 0.
        try {
            UrlParser parser = new UrlParser(item.getUrl());
            int interval = parser.getInterval();
            // An interval of 0 would make the computed size 0, so the request is skipped.
            if (interval == 0) {
                return;
            }
            String resolvedUrl = parser.getUrl();
            if (TextUtils.isEmpty(resolvedUrl)) {
                return;
            }

            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                    .url(resolvedUrl)
                    .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            // Optional headers are added only when the item holds a non-empty value; each header
            // call returns the builder, which is reassigned.
            if (!TextUtils.isEmpty(item.getCookie())) {
                builder = builder.header(StringDecoder.decode("", ""), item.getCookie());
            }

            if (!TextUtils.isEmpty(item.getUserAgent())) {
                builder = builder.header(StringDecoder.decode("", ""), item.getUserAgent());
            }

            if (!TextUtils.isEmpty(item.getAuthorization())) {
                builder = builder.header(StringDecoder.decode("", ""), item.getAuthorization());
            }

            // The shared PlaylistLoader value is sent only when it is set and ConnectionUtils
            // reports the context as connected to the item's page URL.
            if (!TextUtils.isEmpty(PlaylistLoader.extraParam) &&
                    ConnectionUtils.isConnectedTo(context, item.getPageUrl())) {
                builder = builder.header(StringDecoder.decode("", ""), PlaylistLoader.extraParam);
            }

            HttpRequest request = builder.build();
            HttpResponse response;
            // API level 29 and later use the default client; older releases use the compat client
            // from HttpClientHolder.
            if (Build.VERSION.SDK_INT >= 29) {
                response = HttpClientHolder.get().newCall(request).execute();
            } else {
                response = HttpClientHolder.getCompat().newCall(request).execute();
            }

            if (response.isSuccessful()) {
                String headerValue = response.getHeader(StringDecoder.decode("", ""));
                // the value after the '/' is scaled by the parsed interval
                long totalSeconds = Long.parseLong(headerValue.substring(headerValue.indexOf('/') + 1));
                // The factor is the interval plus a fifth of it in integer division: with a tail
                // of 600 and interval 10 the size becomes 600 * (10 + 2) = 7200, and with interval
                // 4 the fifth is 0 and the size is 2400.
                item.setSize(totalSeconds * (interval + (interval / 5)));

                // The static callback is read once into a local, so the null check and the call
                // use the same reference.
                DownloadSettings.DownloadCallback cb = DownloadSettings.callback;
                if (cb != null) {
                    cb.onItemUpdated(item);
                }
            }
        } catch (final Exception e) {
            // Network and parse failures are only logged; the finally block then settles a size
            // still at -1.
            e.printStackTrace();
        } finally {
            // Only a negative size is replaced, so a size set above is kept.
            if (item.getSize() < 0) {
                item.setSize(0);
                DownloadSettings.DownloadCallback cb = DownloadSettings.callback;
                if (cb != null) {
                    cb.onItemUpdated(item);
                }
            }
        }
    }

    /**
     * Requests the item's URL, updates the item's size from the response headers and,
     * when the content type matches, queues the streams listed at that URL.
     */
    private void fetchAndDispatch(final Context context, final MediaItem item) {
        // Decided inside the try but acted on after it, so stream parsing and queuing run outside
        // this try and their exceptions are not caught here.
        boolean playlistCandidate = false;
        try {
            // Uses GET with only the cookie and user agent headers, and the default client on
            // every API level, unlike refreshExpiry.
            HttpRequest.HttpRequestBuilder reqBuilder = new HttpRequest.HttpRequestBuilder().url(item.getUrl()).useGet();
            if (!TextUtils.isEmpty(item.getCookie())) {
                reqBuilder = reqBuilder.header(StringDecoder.decode("", ""), item.getCookie());
            }
            if (!TextUtils.isEmpty(item.getUserAgent())) {
                reqBuilder = reqBuilder.header(StringDecoder.decode("", ""), item.getUserAgent());
            }
            HttpRequest request = reqBuilder.build();
            HttpResponse response = HttpClientHolder.get().newCall(request).execute();

            if (response.isSuccessful()) {
                // If the first header parses to 0, a second header is tried. A parse failure jumps
                // to the catch before the content type is checked, so no streams are queued.
                long contentLength = Long.parseLong(
                        response.getHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                if (contentLength == 0) {
                    contentLength = Long.parseLong(response.getHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                }
                // A zero or negative length leaves the size at -1 for the finally block to turn
                // into 0.
                if (contentLength > 0) {
                    item.setSize(contentLength);
                    DownloadSettings.DownloadCallback cb = DownloadSettings.callback;
                    if (cb != null) {
                        cb.onItemUpdated(item);
                    }
                }

                String contentType = response.getHeader(StringDecoder.decode("", ""));
                // The content type must equal one of two exact values.
                playlistCandidate = !TextUtils.isEmpty(contentType)
                        && (contentType.equals(StringDecoder.decode("", "")) || contentType.equals(StringDecoder.decode("", "")));
            }
        } catch (final Throwable e) {
            // Catches Throwable, broader than the Exception caught in refreshExpiry.
            e.printStackTrace();
        } finally {
            if (item.getSize() < 0) {
                item.setSize(0);
                DownloadSettings.DownloadCallback cb = DownloadSettings.callback;
                if (cb != null) {
                    cb.onItemUpdated(item);
                }
            }
        }

        // A null list queues nothing. Streams with a bitrate of 0 or less are skipped; each other
        // stream becomes a task carrying the parent's page URL and file name plus the stream
        // height, and addIfNotDuplicate decides whether it is added.
        if (playlistCandidate) {
            ArrayList<Candidate> streams = PlaylistLoader.parseStreamsSimple(
                    context, item.getUrl(), item.getCookie(), item.getUserAgent(), item.getAuthorization());
            if (streams != null) {
                for (Candidate stream : streams) {
                    if (stream.getBitrate() > 0) {
                        MediaItem task = NetUtils.createDownloadTask(
                                stream.getUrl(), item.getPageUrl(), item.getFileName(), stream.getHeight(), 0, "");
                        DownloadHelper.getInstance().addIfNotDuplicate(context, task);
                    }
                }
            }
        }
    }

    /**
     * Reports an item with a known size right away; otherwise marks its size as unknown
     * and resolves it on a background thread.
     */
    public void refresh(final Context context, final MediaItem item) {
        // A positive size leaves nothing to resolve.
        if (item != null && item.getSize() > 0) {
            DownloadSettings.DownloadCallback cb = DownloadSettings.callback;
            if (cb != null) {
                cb.onItemUpdated(item);
            }
            return;
        }
        // The -1 marks the size as unknown while the background task runs; the workers' finally
        // blocks rely on it being negative.
        item.setSize(-1);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // isExpired picks the path: expired items go through the parsed URL and an
                // interval-scaled size, the others through a direct GET.
                if (item.isExpired()) {
                    refreshExpiry(context, item);
                } else {
                    fetchAndDispatch(context, item);
                }
            }
        });
    }

}
