/*
 * Static helpers that each wrap one platform call. No state is kept and none calls another, so
 * call order does not matter.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Platform checks and small device helpers.
 */
public class FeatureFlags {

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Android 8.1 exactly.
     */
    public static boolean isOreoMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    /**
     * Reads the configuration's primary locale. toLanguageTag returns it in hyphenated BCP 47
     * form, such as "pt-BR".
     */
    public static String getLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toLanguageTag();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flags 0 hides the keyboard whether it was opened implicitly or explicitly. The token
            // is the window of the given view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the system share sheet for one file.
     */
    public static void shareToPackage(Context context, String mimeType, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the app that receives the share open a content uri, such as one from
        // AppUtils.getFileUri, without its own permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from an application or service context needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void copyUriToFile(Context context, Uri uri, File target) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks until read reports the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            // openInputStream can return null. The read then throws, and the catch below handles
            // that like any other failure.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Runs after both streams are closed. It removes a partly written copy, so after a
            // failure the missing file is the caller's only sign.
            target.delete();
        }
    }
}
