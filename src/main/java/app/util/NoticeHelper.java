/*
 * Static helpers for closing resources, creating a timestamped picture file, converting dp to
 * pixels, reading the clipboard, reducing URLs to hosts and site names, building a send intent and
 * showing short messages. All the URL helpers first cut the string at the first '/' found from
 * index 8 onward to drop the path. They then parse the rest with java.net.URI to get the host, and
 * fall back to the cut string when no host comes out. showSnackbar first checks the shared static
 * uiRunnable: when it is set, the message text goes into the static message field and the runnable
 * is posted instead of a snackbar being shown. Most failures are printed or turned into empty,
 * null or false results; createImageFile instead lets IOException reach the caller.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.RemoteConfig;
import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class NoticeHelper {
    private static final String markerPrefix = StringDecoder.decode("", "");
    private static final String logTag = StringDecoder.decode("", "");
    /**
     * showSnackbar writes message before posting uiRunnable, so a runnable that reads message sees
     * the text for the latest call.
     */
    public static Runnable uiRunnable;
    public static String message;

    /**
     * Null is ignored and a failing close is only printed, so both close helpers can be called
     * from finally blocks without extra checks.
     */
    public static void closeCursor(Cursor c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(Closeable cl) {
        if (cl == null) return;
        try {
            cl.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static File createImageFile() throws IOException {

        // File.createTempFile adds random characters between prefix and suffix, so two calls in
        // the same timestamp still get different names. The file is created in the public Pictures
        // directory.
        String timeStamp = new SimpleDateFormat(StringDecoder.decode("", "")).format(new Date());
        String imageFileName = StringDecoder.decode("", "") + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                StringDecoder.decode("", ""),         /* suffix */
                storageDir      /* directory */
        );
    }

    public static int dpToPx(float dp) {
        // Uses the system display density rather than a Context's. Adding 0.5 before the int cast
        // rounds positive values to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getClipboardText(Context context) {
        try {
            // Never returns null: a missing service, empty clipboard or any exception all give "".
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode("", ""));
            if (clipboard != null && clipboard.getText() != null)
                return clipboard.getText().toString();
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String extractHost(String url) {
        if (url == null || url.isEmpty() || url.equals(StringDecoder.decode("", "")))
            return "";

        // The marker check runs on the original url, before any cutting, so it can decide the
        // return form later.
        boolean hasMarkerPrefix = url.startsWith(markerPrefix);
        String result = url;
        int end = url.indexOf('/', 8);
        if (end != -1) {
            result = result.substring(0, end);
        }
        String host = null;
        try {
            host = new URI(result).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // When parsing fails or gives no host, the cut string is returned unchanged. For example
        // "example.com/path" is cut to "example.com", which has no scheme and so no host.
        if (host == null || host.isEmpty())
            return result;
        // For marker-prefixed input the prefix is put back in front of the bare host. Otherwise
        // the first four characters are removed when the host starts with the decoded prefix.
        if (hasMarkerPrefix) {
            return markerPrefix + host;
        } else {
            if (host.startsWith(StringDecoder.decode("", "")))
                return host.substring(4);
            else
                return host;
        }
    }

    public static String getSchemeAndHost(String url) {
        if (url == null || url.isEmpty() || url.equals(StringDecoder.decode("", "")))
            return "";
        String result = url;
        int end = url.indexOf('/', 8);
        if (end != -1) {
            result = result.substring(0, end);
        }
        String host = null;
        try {
            host = new URI(result).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host == null || host.isEmpty())
            return result;
        return result.substring(0, result.indexOf(host)) + host;
    }

    public static String getBaseHost(String url) {
        if (url == null || url.isEmpty()) return "";
        String result = url;
        int end = url.indexOf('/', 8);
        if (end != -1) {
            result = result.substring(0, end);
        }
        String host = null;
        try {
            host = new URI(result).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host == null || host.isEmpty())
            return result;
        // Both prefix checks run in sequence, removing four and then two characters, so a host can
        // lose both prefixes.
        if (host.startsWith(StringDecoder.decode("", "")))
            host = host.substring(4);
        if (host.startsWith(StringDecoder.decode("", "")))
            return host.substring(2);
        else
            return host;
    }

    /**
     * The three configured domains are tested in order against the lowercased url, and the first
     * match returns its fixed name. Otherwise the first host label is returned with its first
     * character uppercased, e.g. "example" becomes "Example".
     */
    public static String getSiteName(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return "";
        String lowerCaseUrl = url.toLowerCase();
        if (lowerCaseUrl.contains(RemoteConfig.getPrimarySiteDomain(context)))
            return StringDecoder.decode("", "");
        if (lowerCaseUrl.contains(RemoteConfig.getSecondarySiteDomain(context)))
            return StringDecoder.decode("", "");
        if (lowerCaseUrl.contains(RemoteConfig.getTertiarySiteDomain(context)))
            return StringDecoder.decode("", "");
        String domainLabel = getDomainLabel(url);
        if (TextUtils.isEmpty(domainLabel)) return "";
        StringBuilder sb = new StringBuilder(domainLabel.substring(0, 1).toUpperCase());
        if (domainLabel.length() > 1) sb.append(domainLabel.substring(1));
        return sb.toString();
    }

    public static String getDomainLabel(String url) {
        if (url == null || url.isEmpty()) return "";
        String result = url;
        int end = url.indexOf('/', 8);
        if (end != -1) {
            result = result.substring(0, end);
        }
        String host = null;
        try {
            host = new URI(result).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Unlike getBaseHost, the prefix checks are else-if, so at most one is removed. When no
        // host was parsed, they apply to the cut url instead.
        if (host != null && !host.isEmpty())
            result = host;
        if (result.startsWith(StringDecoder.decode("", "")))
            result = result.substring(4);
        else if (result.startsWith(StringDecoder.decode("", "")))
            result = result.substring(2);
        // Keeps the text before the first dot unless the dot is at index 0: "example.com" gives
        // "example", while ".com" stays whole.
        int firstDot = result.indexOf('.');
        if (firstDot != -1 && firstDot != 0)
            result = result.substring(0, firstDot);
        return result;
    }

    public static String getFileExtension(String file) {
        // file must not be null. With no dot, lastIndexOf gives -1 and dotIndex becomes 0, so the
        // > 0 test means a dot exists, and the length test rejects a trailing dot. "a.tar.gz"
        // gives "gz"; "name." and "name" give null.
        int dotIndex = file.lastIndexOf('.') + 1;
        if (dotIndex > 0 && file.length() > dotIndex) {
            return file.substring(dotIndex, file.length());
        }
        return null;
    }

    public static boolean isRootUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // When the url ends with the decoded suffix, its last five characters are removed before
        // the host is found.
        url = url.endsWith(StringDecoder.decode("", "")) ? url.substring(0, url.length() - 5) : url;
        String domain = "";
        try {
            domain = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(domain)) return false;
        int hostIndex = url.indexOf(domain);
        if (hostIndex < 0) return false;
        int slashIndex = url.indexOf('/', hostIndex);
        return slashIndex == -1 || slashIndex == url.length() - 1;
    }

    public static boolean isValidUrl(String url) {
        try {
            // Both Android's WEB_URL pattern and java.net.URL/URI parsing must accept the string.
            // Null or malformed input throws inside the try and ends as false.
            return Patterns.WEB_URL.matcher(url).matches() && new URL(url).toURI() != null;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Only builds the intent and does not start it. The target goes in as a one-element String
     * array, while the other extras, the action and the MIME type come from decoded strings.
     */
    public static Intent createIntent(String target, String label, String text, String note) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), new String[]{target});
        intent.putExtra(StringDecoder.decode("", ""), text);
        intent.putExtra(StringDecoder.decode("", ""), label);
        intent.putExtra(StringDecoder.decode("", ""), note);
        intent.setType(StringDecoder.decode("", ""));
        return intent;
    }

    public static void showSnackbar(Activity context, int messageId) {
        try {
            // 线程回到主线程处理
            if (uiRunnable != null) {
                // message is set before posting, because runOnUiThread runs the runnable at once
                // when already on the UI thread.
                message = context.getString(messageId);
                context.runOnUiThread(uiRunnable);
                return;
            }
            // android.R.id.content is the activity's root content view. When it is absent, an
            // error is logged with a new NullPointerException for its stack trace and nothing is
            // shown.
            View contentView = context.findViewById(android.R.id.content);
            if (contentView == null) {
                Log.e(logTag, StringDecoder.decode("", ""), new NullPointerException(StringDecoder.decode("", "")));
            } else
                Snackbar.make(contentView, messageId, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure is reported through ErrorReporter, and the same message id is then shown
            // as a toast instead.
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            showToast(context, messageId);
        }
    }

    public static void showToast(Context context, int messageId) {
        ToastUtil.showToast(context, messageId);
    }

    /**
     * While true, the URL box does not open its suggestion list. Nothing in the app sets it yet.
     */
    public static boolean blocked;

    public static boolean isBlocked() {
        return blocked;
    }
}
