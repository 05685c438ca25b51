/*
 * Resolves a MIME type for a URL from its file extension using Android's MimeTypeMap. When the URL
 * has no extension, the extension is unknown or the lookup throws, it falls back to a fixed type
 * chosen by an integer type code. Instances come from a lazily created singleton.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.res2.StringDecoder;

public class MimeTypeHelper {
    private static MimeTypeHelper instance;

    private MimeTypeHelper() {
    }

    public static MimeTypeHelper getInstance() {
        if (instance == null) {
            instance = new MimeTypeHelper();
        }
        return instance;
    }

    private String getDefaultMimeType(Context context, int type) {
        String mimeType;
        // Codes 0 and 3 share one default, as do 1 and 2. Codes 4 to 7 each have their own, and
        // any other value, negatives included, takes the default branch.
        switch (type) {
            case 0:
            case 3:
                mimeType = StringDecoder.decode("", "");
                break;
            case 1:
            case 2:
                mimeType = StringDecoder.decode("", "");
                break;
            case 4:
                mimeType = StringDecoder.decode("", "");
                break;
            case 5:
                mimeType = StringDecoder.decode("", "");
                break;
            case 6:
                mimeType = StringDecoder.decode("", "");
                break;
            case 7:
                mimeType = StringDecoder.decode("", "");
                break;
            default:
                mimeType = StringDecoder.decode("", "");
        }
        return mimeType;
    }

    public String getMimeType(Context context, String url, int type) {
        String mimeType = null;
        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty lookup result, for example from a URL with no extension, falls through
        // to the type-code default.
        if (TextUtils.isEmpty(mimeType)) {
            return getDefaultMimeType(context, type);
        }
        return mimeType;
    }

}
