/*
 * Sends a video path to other apps as a VIEW intent, either through a chooser or to one named
 * package. It also opens an app's store page with a referrer, and formats a play time as text.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.torsavia.xplayer.share.ShareProvider;

import java.io.File;
import java.util.Locale;

/**
 * Hands a video to other apps and opens store pages for the player screen.
 */
public final class WebsiteCache {
    private WebsiteCache() {
    }

    public static void openFile(Activity activity, String path, String mime) {
        try {
            activity.startActivity(Intent.createChooser(viewIntent(path, mime), null));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the package took the video.
     */
    public static boolean openWithPackage(String packageName, Activity activity, String path, String mime) {
        if (path == null) {
            return false;
        }
        Intent intent = viewIntent(path, mime);
        // With a package set, only that app may take the intent; if it has no matching activity,
        // startActivity throws and the method answers false.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void openStoreLink(Activity activity, String packageName, String utmSuffix) {
        String query = "id=" + packageName + "&referrer=utm_source%3D" + activity.getPackageName() + utmSuffix;
        try {
            // The market scheme needs an installed store app. When none takes it, the same query
            // opens as a web page, and a second failure is ignored.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?" + query)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * 65,000 ms gives "01:05" and 3,725,000 ms gives "1:02:05".
     */
    public static String formatDuration(long millis) {
        // Negative input counts as zero. For 3,725,000 ms: 3725 s gives 1 hour, 62 % 60 = 2
        // minutes, and 5 seconds.
        long total = Math.max(0, millis) / 1000;
        long hours = total / 3600;
        long minutes = (total / 60) % 60;
        long seconds = total % 60;
        return hours > 0
                ? String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    private static Intent viewIntent(String path, String mime) {
        // A path that starts with "/" is a local file and goes through ShareProvider to get a
        // content Uri; anything else is parsed as a Uri as it stands.
        Uri uri = path.startsWith("/") ? ShareProvider.getUriForFile(new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
