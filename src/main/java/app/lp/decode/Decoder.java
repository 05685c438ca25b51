/*
 * Declares three native entry points backed by the lpcore library. The library is loaded once in a
 * static initializer, and the public loaded flag records whether that load succeeded.
 */
package app.lp.decode;

import android.content.res.AssetManager;

public class Decoder {
    public static boolean loaded = false;

    static {
        try {
            System.loadLibrary("lpcore");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
            e.printStackTrace();
        }
    }

    public static native byte[] decodeBytesNative(String source, String key);

    public static native String getAllJsonNative(AssetManager assetManager, String path);

    public static native String stringTwistNative(String text, char[] chars);
}
