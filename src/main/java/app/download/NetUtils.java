/*
 * Static network helpers: cutting a URL down to a prefixed host, reading a length from a 206
 * response header, reading or emptying the primary clipboard, and filling MediaItem objects. Every
 * helper that parses input or touches the clipboard catches exceptions and falls back to an empty
 * string, zero, or doing nothing.
 */
package app.download;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import app.res2.StringDecoder;

import app.model.MediaItem;
import app.http.HttpResponse;
public class NetUtils
{
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String prefix = StringDecoder.decode("", "");
        boolean hasPrefix = url.startsWith(prefix);
        int pathIndex = url.indexOf('/', 8);
        if (pathIndex != -1) url = url.substring(0, pathIndex);
        String host = null;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace(); host = null;
        }
        if (host != null && !host.isEmpty()) {
            if (hasPrefix) return (StringDecoder.decode("", "") + host);
            return (StringDecoder.decode("", "") + host);
        }
        return url;
    }

    /**
     * Only status 206 is parsed. The header value is split on a decoded separator and the second
     * piece is read as a long. Fewer than two pieces, a non-numeric piece, or any other status
     * yields 0.
     */
    public static long parseRangeLength(HttpResponse response) {
        try {
            // 206: partial content
            if (response != null && response.getStatusCode() == 206) {
                String field = StringDecoder.decode("", "");
                String value = response.getHeader(field, "");
                String[] parts = value.split(StringDecoder.decode("", ""));
                if (parts.length >= 2) return Long.parseLong(parts[1]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static MediaItem createTask(String url, String name, int type, String source, String path) {
        return createTaskFull(url, name, type, source, path, "");
    }

    /**
     * Synchronized on the class, so concurrent calls, including the one inside clearClipboard, do
     * not interleave. A missing clip, item or text throws inside the try and yields "".
     */
    public static synchronized String getClipboardText(Context ctx, ClipboardManager clipboard) {
        try {
            if (clipboard == null) {
                clipboard = (ClipboardManager) ctx.getSystemService(StringDecoder.decode("", ""));
            }
            ClipData data = clipboard.getPrimaryClip();
            ClipData.Item item = data.getItemAt(0);
            CharSequence text = item.getText();
            return text.toString().toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static MediaItem createTaskFull(String url, String name, int type, String source, String path, String referer) {
        MediaItem item = new MediaItem();
        item.setUrl(url);
        item.setName(name);
        item.setType(type);
        item.setSource(source);
        item.setPath(path);
        item.setExtra(referer);
        return item;
    }

    public static MediaItem createDownloadTask(String url, String name, String extension, int index, int downloadMode, String sourceUrl) {
        return createDownloadTaskFull(url, name, extension, index, downloadMode, sourceUrl, "");
    }

    /**
     * Index 10 gives type 4 and any other index gives type 2; the index is also stored as the
     * segment count. Note the shifts: sourceUrl goes into the referer field and referer into the
     * extra field.
     */
    public static MediaItem createDownloadTaskFull(String url, String name, String extension, int index, int downloadMode, String sourceUrl, String referer) {
        MediaItem item = new MediaItem();
        item.setUrl(url);
        item.setName(name);
        if (index == 10) {
            item.setType(4);
        } else {
            item.setType(2);
        }
        item.setSource(StringDecoder.decode("", ""));
        item.setPath(extension);
        item.setSegmentCount(index);
        item.setConnectionCount(downloadMode);
        item.setReferer(sourceUrl);
        item.setExtra(referer);
        item.setResumable(true);
        return item;
    }

    public static void clearClipboard(Context ctx, ClipboardManager clipboard) {
        try {
            if (clipboard == null) {
                clipboard = (ClipboardManager) ctx.getSystemService(StringDecoder.decode("", ""));
            }
            // Reading first lets an already empty clipboard return early, so it is never
            // overwritten.
            String orig = getClipboardText(ctx, clipboard);
            if (TextUtils.isEmpty(orig)) return;
            ClipData clear = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clear);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
