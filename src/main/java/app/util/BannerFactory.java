/*
 * Builds RecordInfo entries for banner slots, and each factory returns null when its entry should
 * not be shown. The parameterless methods pass a fixed resource id to the matching "Of" variant,
 * which accepts any media id. Six variants are hidden when RemoteConfig.containsExactItem matches
 * a decoded key, and otherwise build a four-argument record ending in 5. createRatedPromo,
 * createTextPromo and createSeptenaryOf instead depend on settings, sync readiness, remote flags
 * and install source, and they pass 9, 6 and 3. Callers must handle null.
 */
package app.util;

import android.content.Context;

import app.model.RecordInfo;
import app.res2.StringDecoder;
import app.resources.ResIdsSeventh;
import app.resources.ResIdsThird;

public class BannerFactory {

    public static RecordInfo createPrimary(Context context) {
        return createPrimaryOf(context, ResIdsThird.resId14);
    }

    /**
     * Returns null when the remote config contains this entry's key. Otherwise the record gets the
     * decoded strings, the caller's media id and the trailing constant 5.
     */
    public static RecordInfo createPrimaryOf(Context context, int mediaId) {
        if (RemoteConfig.containsExactItem(context, StringDecoder.decode("", ""))) {
            return null;
        }
        return new RecordInfo(StringDecoder.decode("", ""), mediaId, StringDecoder.decode("", ""), 5);
    }

    public static RecordInfo createSecondary(Context context) {
        return createSecondaryOf(context, ResIdsThird.resId15);
    }

    public static RecordInfo createSecondaryOf(Context context, int mediaId) {
        if (RemoteConfig.containsExactItem(context, StringDecoder.decode("", ""))) {
            return null;
        }
        return new RecordInfo(StringDecoder.decode("", ""), mediaId, StringDecoder.decode("", ""), 5);
    }

    public static RecordInfo createTertiary(Context context) {
        return createTertiaryOf(context, ResIdsThird.resId17);
    }

    public static RecordInfo createTertiaryOf(Context context, int mediaId) {
        if (RemoteConfig.containsExactItem(context, StringDecoder.decode("", ""))) {
            return null;
        }
        return new RecordInfo(StringDecoder.decode("", ""), mediaId, StringDecoder.decode("", ""), 5);
    }

    /**
     * All three conditions must hold: the minimum size setting is zero, remote flag AB is on, and
     * AppLauncher.isOfficialInstall returns true. The text comes from
     * RemoteConfig.getLocalizedString with a decoded default argument, and the icon id is fixed.
     */
    public static RecordInfo createRatedPromo(Context context) {
        if (AppSettings.getInstance(context).getMinSize() == 0
                && (RemoteConfig.isFlagAB(context))
                && AppLauncher.isOfficialInstall(context)) {
            return new RecordInfo(RemoteConfig.getLocalizedString(context, ResIdsSeventh.resId18,
                    StringDecoder.decode("", "")), ResIdsThird.resId16, 9);

        }
        return null;
    }

    /**
     * This factory is the only one that takes its text from an app string resource. It returns
     * null until AppUtils.isReadyForSync reports true.
     */
    public static RecordInfo createTextPromo(Context context, int mediaId) {
        if (AppUtils.isReadyForSync(context)) {
            return new RecordInfo(context.getString(ResIdsSeventh.resId34), mediaId, 6);
        }
        return null;
    }

    public static RecordInfo createQuaternary(Context context) {
        return createQuaternaryOf(context, ResIdsThird.resId18);
    }

    public static RecordInfo createQuaternaryOf(Context context, int mediaId) {
        if (RemoteConfig.containsExactItem(context, StringDecoder.decode("", ""))) {
            return null;
        }
        return new RecordInfo(StringDecoder.decode("", ""), mediaId, StringDecoder.decode("", ""), 5);
    }

    public static RecordInfo createQuinary(Context context) {
        return createQuinaryOf(context, ResIdsThird.resId19);
    }

    public static RecordInfo createQuinaryOf(Context context, int mediaId) {
        if (RemoteConfig.containsExactItem(context, StringDecoder.decode("", ""))) {
            return null;
        }
        return new RecordInfo(StringDecoder.decode("", ""), mediaId, StringDecoder.decode("", ""), 5);
    }

    public static RecordInfo createSenary(Context context) {
        return createSenaryOf(context, ResIdsThird.resId20);
    }

    public static RecordInfo createSenaryOf(Context context, int mediaId) {
        if (RemoteConfig.containsExactItem(context, StringDecoder.decode("", ""))) {
            return null;
        }
        return new RecordInfo(StringDecoder.decode("", ""), mediaId, StringDecoder.decode("", ""), 5);
    }

    public static RecordInfo createSeptenary(Context context) {
        return createSeptenaryOf(context, ResIdsThird.resId21);
    }

    /**
     * Unlike the other "Of" variants, this one is opt-in: flag AK must be on and
     * AppLauncher.isOfficialInstall must return true. The record uses the three-argument
     * constructor.
     */
    public static RecordInfo createSeptenaryOf(Context context, int mediaId) {
        if (RemoteConfig.isFlagAK(context) && AppLauncher.isOfficialInstall(context)) {
            return new RecordInfo(StringDecoder.decode("", ""), mediaId, 3);
        }
        return null;
    }

}
