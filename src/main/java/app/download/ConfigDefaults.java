package app.download;

import android.content.Context;

import java.util.HashSet;

/**
 * Built-in defaults that {@code app.util.RemoteConfig} and {@link WebConfigHelper} fall back to when
 * the remote config has no value. The default values were hidden literals in the app and are not
 * known here, so each default is empty (and the default line set has no entries).
 */
public class ConfigDefaults {

    public static String getSetting1(Context context) {
        return "";
    }

    public static String getSetting2(Context context) {
        return "";
    }

    public static String getSetting03(Context context) {
        return "";
    }

    public static String getSetting04(Context context) {
        return "";
    }

    public static String getSetting05(Context context) {
        return "";
    }

    public static String getSetting06(Context context) {
        return "";
    }

    public static String getSetting07(Context context) {
        return "";
    }

    public static String getSetting16(Context context) {
        return "";
    }

    public static String getSetting22(Context context) {
        return "";
    }

    public static String getSetting30(Context context) {
        return "";
    }

    public static String getSetting33(Context context) {
        return "";
    }

    public static String getSetting36(Context context) {
        return "";
    }

    public static String getSetting37(Context context) {
        return "";
    }

    public static String getSetting50(Context context) {
        return "";
    }

    public static String getSetting57(Context context) {
        return "";
    }

    public static String getSetting62(Context context) {
        return "";
    }

    public static String getSetting66(Context context) {
        return "";
    }

    public static HashSet<String> getLineSet(Context context) {
        return new HashSet<>();
    }
}
