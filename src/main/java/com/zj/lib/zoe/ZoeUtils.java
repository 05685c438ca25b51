/*
 * Thin wrapper around the native library zoecore, which the static initializer loads once. Each
 * public method calls its native counterpart only if that load succeeded. It returns null when the
 * library is missing or the native call throws.
 */
package com.zj.lib.zoe;

import android.content.res.AssetManager;

public class ZoeUtils {

    private static boolean nativeLoaded;

    static {
        try {
            // A load failure is recorded instead of rethrown, so the class still loads and callers
            // get null.
            System.loadLibrary("zoecore");
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
            e.printStackTrace();
        }
    }

    public static String getAllJson(AssetManager assetManager, String assetsName) {
        try {
            if (nativeLoaded) {
                return getAllJsonNative(assetManager, assetsName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // null here means the library is unavailable or the native call threw.
        return null;
    }

    public static String readFile(String path) {
        try {
            if (nativeLoaded) {
                return readFileNative(path);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static native String getAllJsonNative(AssetManager assetManager, String assetsName);
    private static native String readFileNative(String path);
}
