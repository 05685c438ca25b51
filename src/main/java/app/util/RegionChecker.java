/*
 * Answers four yes/no region checks, each computed once and cached in a RemoteConfig static field.
 * Each check passes the context, a token comparison from the remote hosting config and the
 * uppercase SIM country code to a ZoeUtils method. It then stores 1 for true or -1 for false, so
 * later calls skip the lookups. Nothing in these methods clears the fields, so a result holds
 * until the field is set back to 0.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ZoeUtils;

import app.hosting.RemoteHostingConfig;
import app.res2.StringDecoder;

public class RegionChecker {

    /**
     * Any exception, a missing service or an empty ISO code returns an empty string, so callers
     * always get a non-null value.
     */
    private static String getSimCountryCode(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode("", ""));
            if (manager != null) {
                String countryCode = manager.getSimCountryIso();
                if (!TextUtils.isEmpty(countryCode)) {
                    return countryCode.toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // The result is cached: 0 = not checked yet, 1 = true, -1 = false.
    public static boolean isRegionCheckA(Context context) {
        if (RemoteConfig.timeoutD == 0) {
            // Only a field value of 0 triggers the computation, so the token and SIM lookups run
            // at most once while the field stays nonzero.
            RemoteConfig.timeoutD = ZoeUtils.Ԩ(context, isTokenEmptyA(context), getSimCountryCode(context)) ? 1 : -1;
        }
        return RemoteConfig.timeoutD == 1;
    }

    /**
     * Reads a string from the remote hosting config and substitutes a decoded default when it is
     * null or empty. It returns whether the result equals a decoded reference value.
     */
    private static boolean isTokenEmptyA(Context context) {
        RemoteHostingConfig config = RemoteHostingConfig.getInstance();
        String token;
        token = config.getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(token)) {
            token = StringDecoder.decode("", "");
        }
        return token.equals(StringDecoder.decode("", ""));
    }

    public static boolean isRegionCheckB(Context context) {
        // Check B caches in timeoutE, C in timeoutA and D in timeoutC. These fields must stay
        // distinct so that one check's cached result never answers another.
        if (RemoteConfig.timeoutE == 0) {
            RemoteConfig.timeoutE = ZoeUtils.ԩ(context, isTokenEmptyB(context), getSimCountryCode(context)) ? 1 : -1;
        }
        return RemoteConfig.timeoutE == 1;
    }

    /**
     * Uses the same fallback-and-compare steps as isTokenEmptyA.
     */
    private static boolean isTokenEmptyB(Context context) {
        RemoteHostingConfig config = RemoteHostingConfig.getInstance();
        String token;
        token = config.getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(token)) {
            token = StringDecoder.decode("", "");
        }
        return token.equals(StringDecoder.decode("", ""));
    }

    public static boolean isRegionCheckC(Context context) {
        // Field timeoutA belongs to check C, not to check A.
        if (RemoteConfig.timeoutA == 0) {
            RemoteConfig.timeoutA = ZoeUtils.Ԫ(context, isTokenEmptyC(context), getSimCountryCode(context)) ? 1 : -1;
        }
        return RemoteConfig.timeoutA == 1;
    }

    /**
     * Uses the same fallback-and-compare steps as isTokenEmptyA.
     */
    private static boolean isTokenEmptyC(Context context) {
        RemoteHostingConfig config = RemoteHostingConfig.getInstance();
        String token;
        token = config.getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(token)) {
            token = StringDecoder.decode("", "");
        }
        return token.equals(StringDecoder.decode("", ""));
    }

    public static boolean isRegionCheckD(Context context) {
        // The result is stored as 1 or -1 like the other checks, never as 0, so this lookup also
        // runs once.
        if (RemoteConfig.timeoutC == 0) {
            RemoteConfig.timeoutC = ZoeUtils.ԫ(context, isTokenEmptyD(context), getSimCountryCode(context)) ? 1 : -1;
        }
        return RemoteConfig.timeoutC == 1;
    }

    /**
     * Uses the same fallback-and-compare steps as isTokenEmptyA.
     */
    private static boolean isTokenEmptyD(Context context) {
        RemoteHostingConfig config = RemoteHostingConfig.getInstance();
        String token;
        token = config.getConfigString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(token)) {
            token = StringDecoder.decode("", "");
        }
        return token.equals(StringDecoder.decode("", ""));
    }

}
