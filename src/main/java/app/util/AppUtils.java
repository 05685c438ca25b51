package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import android.supprot.design.widgit.vo.Record;

import java.io.File;
import java.util.Locale;

/**
 * App-wide helpers: the app's preferences, screen size, installed packages, files (content uris,
 * media scan, duration) and a few window/keyboard calls.
 */
public class AppUtils {
    private static int screenWidth;
    private static int screenHeight;

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The dark dialog style is in use: every theme but the light one (settings total 1), which
     * picks the dark dialog layouts and tint.
     */
    public static boolean isServiceOn(Context context) {
        return AppSettings.getInstance(context).getTotal() != 1;
    }

    public static void refreshScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            refreshScreenSize(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            refreshScreenSize(context);
        }
        return screenHeight;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The device is in one of the regions the remote config's region checks pick out. */
    public static boolean isDomesticRegion(Context context) {
        return RegionChecker.isRegionCheckD(context) || RegionChecker.isRegionCheckA(context)
                || RegionChecker.isRegionCheckC(context);
    }

    /** The store app (and so in-app billing) is on the device. */
    public static boolean isReadyForSync(Context context) {
        return isAppInstalled(context, "com.android.vending");
    }

    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * A new download record: the download url, the page it was found on, its type and its file
     * name, saved to the download folder chosen in the settings. The type (2 video, 3 image, …) is
     * the file type that getProgress() holds.
     */
    public static Record createRecord(Context context, String url, String pageUrl, int type, String fileName) {
        Record record = new Record();
        record.setTitle(url);
        record.setFileName(pageUrl);
        record.setProgress(type);
        record.setRawText(fileName);
        record.setFilePath(AppSettings.getInstance(context).getTitle());
        record.setLastModified(System.currentTimeMillis());
        return record;
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour. */
    public static String formatDuration(long millis) {
        long total = Math.max(0, millis / 1000);
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /** Duration in milliseconds of a media file, 0 when it cannot be read. */
    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Uri getFileUri(Context context, File file, String authority) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    public static void scanMediaFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }

    /** Scans the file into the media store when it is a video, audio or image file. */
    public static void scanIfMedia(Context context, String path) {
        if (isMediaType(mimeTypeOf(path))) {
            scanMediaFile(context, path);
        }
    }

    /** The url names a video, audio or image file (by its extension). */
    public static boolean canOpenFile(Context context, String url) {
        return isMediaType(mimeTypeOf(url));
    }

    private static String mimeTypeOf(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(pathOrUrl);
        if (TextUtils.isEmpty(ext)) {
            int dot = pathOrUrl.lastIndexOf('.');
            ext = dot >= 0 ? pathOrUrl.substring(dot + 1) : "";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
    }

    private static boolean isMediaType(String mime) {
        return mime != null && (mime.startsWith("video/") || mime.startsWith("audio/") || mime.startsWith("image/"));
    }

    /** Counts a finished download for the page's host. */
    public static void shareFileByUri(Context context, String host) {
        Analytics.sendEvent(context, "download_success", host);
    }

    /** Counts a failed download for the page's host. */
    public static void shareFileByPath(Context context, String host) {
        Analytics.sendEvent(context, "download_failure", host);
    }

    public static void focusAndShowKeyboard(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Lets a full-screen window draw into the display cutout (Android 9+). */
    public static void setFullscreenCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Opens an app's store page: in the store app when {@code destination} is 1 and the store is
     * installed, else in the browser. {@code promoSource} goes along as the referrer.
     */
    public static void openAppPage(Activity activity, String packageName, int destination, String promoSource) {
        String query = "details?id=" + packageName
                + (TextUtils.isEmpty(promoSource) ? "" : "&referrer=utm_source%3D" + Uri.encode(promoSource));
        if (destination == 1 && isReadyForSync(activity)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException ignored) {
                // fall through to the web page
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + query)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
