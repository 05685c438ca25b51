/*
 * Opens a URL by trying up to four launch routes in a fixed order, stopping at the first one whose
 * launch call does not throw.
 */
package net.galdelio.ad.api.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class SomaIntentHelper {

    /**
     * Each step has its own try, so a step that throws (for example when the app it targets is
     * missing) leaves flag false and lets the next step run. The method returns true once any
     * launch call returns normally, and false if all of them throw.
     */
    public static boolean openUrl(final Context context, String url) {
        boolean flag = false;
        try {
            if(url.startsWith("market") || url.startsWith("https://play.google.com/store/apps/d") || url.startsWith("http://play.google.com/store/apps/d")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                flag = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // The "http" prefix also matches "https". Other schemes skip both Custom Tab steps.
            if(!flag && url.startsWith("http")) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinning the package means that if this browser is missing, launching throws, the
                // exception is caught, and the next step runs.
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(context, Uri.parse(url));
                flag = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            if(!flag && url.startsWith("http")) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.intent.setPackage("org.chromium.webview_shell");
                customTabsIntent.launchUrl(context, Uri.parse(url));
                flag = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // Last resort: a plain VIEW intent for any scheme, resolved by the system. It runs
            // even when the URL matched none of the earlier checks.
            if(!flag) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                flag = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return flag;
    }

}
