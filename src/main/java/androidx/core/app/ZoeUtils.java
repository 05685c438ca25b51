package androidx.core.app;

import android.content.Context;

/**
 * Region checks that the app's native library answers. That library is not part of this build;
 * as in {@link androidx.appcompat.widget.ZoeUtils}, a check the library cannot answer gives false.
 */
public class ZoeUtils {

    public static boolean Ԩ(Context context, boolean tokenEmpty, String simCountry) {
        return false;
    }

    public static boolean ԩ(Context context, boolean tokenEmpty, String simCountry) {
        return false;
    }

    public static boolean Ԫ(Context context, boolean tokenEmpty, String simCountry) {
        return false;
    }

    public static boolean ԫ(Context context, boolean tokenEmpty, String simCountry) {
        return false;
    }
}
