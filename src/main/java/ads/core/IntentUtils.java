package ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class IntentUtils {

    public static boolean openIntent(Intent intent, Context context) {
        return startIntent(null, null,
                intent, null, context);
    }

    public static boolean openUrl(String url, Context context) {
        return startIntent(url, null,
                null, null, context);
    }

    public static boolean openUrlInPackage(String url, String packageName, Context context) {
        return startIntent(url, packageName,
                null, null, context);
    }

    public static boolean openUrlWithExtras(String url, String packageName,
                                            Bundle extras, Context context) {
        return startIntent(url, packageName,
                null, extras, context);
    }

    public static boolean startIntent(String url, String packageName,
                                      Intent intent, Bundle extras,
                                      Context context) {
        // A null context, a null url with no intent, or a missing target activity all end in the
        // catch, which returns false.
        try {
            // Create intent to open URL, if not provided
            if (intent == null) {
                // An explicit intent takes precedence, and url is then ignored.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // If we are not called with context Activity -
            // we should set flag to open link in the new task
            if (!(context instanceof Activity)) {
                // A caller-supplied intent is changed in place by these flags, the package and the
                // extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Set package name to open link if provided
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            // Add extras to intent if provided
            if (extras != null) {
                intent.putExtras(extras);
            }
            context.startActivity(intent);
            // True only means startActivity did not throw.
            return true;
        } catch (Throwable throwable) {
            Logger.log("IntentUtils: Unable to open link - " + throwable.getMessage());
            return false;
        }
    }
}
