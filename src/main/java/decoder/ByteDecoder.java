package decoder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Store-link check: the store link the app was built with must point at the running app.
 */
public final class ByteDecoder {

    private ByteDecoder() {
    }

    /**
     * True when the link is the Play Store details page (https://play.google.com/store/apps/details)
     * whose id is the package name of the running app.
     */
    public static boolean isStoreLinkValid(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        return "https".equals(uri.getScheme())
                && "play.google.com".equals(uri.getHost())
                && "/store/apps/details".equals(uri.getPath())
                && TextUtils.equals(uri.getQueryParameter("id"), context.getPackageName());
    }
}
