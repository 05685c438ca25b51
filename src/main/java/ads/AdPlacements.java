package ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import ads2.NamedExtras;
import ads2.RequestList;
import app.ads.AdManagerBanner;
import app.ads.AdManagerInterstitial;
import app.ads.AdManagerNativeBanner;
import app.ads.AdManagerOpenAd;

/**
 * The request list of each ad placement. The ad loader (adcore) tries the entries in list order:
 * an entry names the mediation adapter by class name (RequestList.getName()), the placement key
 * as its order, and carries the unit name plus the extras the adapters read.
 */
public class AdPlacements {

    // Adapter class names (Google Ad Manager adapters in app.ads).
    public static final String NATIVE_BANNER_ADAPTER = AdManagerNativeBanner.class.getName();
    public static final String BANNER_ADAPTER = AdManagerBanner.class.getName();
    public static final String INTERSTITIAL_ADAPTER = AdManagerInterstitial.class.getName();
    public static final String OPEN_AD_ADAPTER = AdManagerOpenAd.class.getName();

    // Manifest entry holding the Google Mobile Ads application id ("ca-app-pub-<publisher>~<app>").
    private static final String APPLICATION_ID_KEY = "com.google.android.gms.ads.APPLICATION_ID";

    public static ArrayList<RequestList> getMainNativeBanner(Activity activity, int layoutRes, String config, float iconDp, int iconRes, boolean newUser) {
        return nativeList(activity, newUser ? "main_native_new" : "main_native", layoutRes, config, iconDp, iconRes);
    }

    public static ArrayList<RequestList> getDownloadNativeBanner(Activity activity, int layoutRes, String config, float iconDp, int iconRes, boolean newUser) {
        return nativeList(activity, newUser ? "download_native_new" : "download_native", layoutRes, config, iconDp, iconRes);
    }

    public static ArrayList<RequestList> getDrawerBanner(Activity activity, String config, int iconRes, boolean firstAd) {
        return nativeList(activity, firstAd ? "drawer_native_new" : "drawer_native", 0, config, 0f, iconRes);
    }

    public static ArrayList<RequestList> getExitAppNativeBanner(Activity activity, int layoutRes, String config, float iconDp, int iconRes) {
        return nativeList(activity, "exit_native", layoutRes, config, iconDp, iconRes);
    }

    public static ArrayList<RequestList> getNativeCopyrightAds(Activity activity, int layoutRes, String config, float iconDp, int iconRes) {
        return nativeList(activity, "copyright_native", layoutRes, config, iconDp, iconRes);
    }

    public static ArrayList<RequestList> getNativeInquiryAds(Activity activity, int layoutRes, String config, float iconDp, int iconRes) {
        return nativeList(activity, "inquiry_native", layoutRes, config, iconDp, iconRes);
    }

    public static ArrayList<RequestList> getBottomAds(Activity activity, String config, int iconRes) {
        ArrayList<RequestList> list = new ArrayList<>();
        list.add(new RequestList(BANNER_ADAPTER, "bottom_banner", extras("bottom_banner", config, iconRes)));
        return list;
    }

    public static ArrayList<RequestList> getInterstitialAds(Context context, String config, int iconRes) {
        ArrayList<RequestList> list = new ArrayList<>();
        list.add(new RequestList(INTERSTITIAL_ADAPTER, "interstitial", extras("interstitial", config, iconRes)));
        return list;
    }

    /**
     * The splash shown as a full-screen interstitial.
     */
    public static ArrayList<RequestList> getSplashInterstitialAds(Activity activity, String config, int iconRes) {
        ArrayList<RequestList> list = new ArrayList<>();
        list.add(new RequestList(INTERSTITIAL_ADAPTER, "splash_interstitial", extras("splash_interstitial", config, iconRes)));
        return list;
    }

    /**
     * The splash shown as an app-open ad.
     */
    public static ArrayList<RequestList> getSplashAds(Activity activity, String config, int iconRes) {
        ArrayList<RequestList> list = new ArrayList<>();
        list.add(new RequestList(OPEN_AD_ADAPTER, "splash", extras("splash", config, iconRes)));
        return list;
    }

    public static ArrayList<RequestList> getOpenAds(Context context, String config, int iconRes) {
        ArrayList<RequestList> list = new ArrayList<>();
        list.add(new RequestList(OPEN_AD_ADAPTER, "open", extras("open", config, iconRes)));
        return list;
    }

    /**
     * The publisher part of the Google Mobile Ads application id in the manifest, "" when the
     * manifest has none.
     */
    public static String getPublisherId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String appId = meta == null ? null : meta.getString(APPLICATION_ID_KEY);
            if (TextUtils.isEmpty(appId)) {
                return "";
            }
            int end = appId.indexOf('~');
            return end < 0 ? appId : appId.substring(0, end);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static ArrayList<RequestList> nativeList(Context context, String key, int layoutRes, String config, float iconDp, int iconRes) {
        NamedExtras namedExtras = extras(key, config, iconRes);
        // Zero means no layout: the adapter uses its own.
        if (layoutRes != 0) {
            namedExtras.getExtras().putInt("layout_id", layoutRes);
        }
        if (iconDp > 0) {
            namedExtras.getExtras().putInt("icon_width_pixel",
                    (int) (iconDp * context.getResources().getDisplayMetrics().density + 0.5f));
        }
        ArrayList<RequestList> list = new ArrayList<>();
        list.add(new RequestList(NATIVE_BANNER_ADAPTER, key, namedExtras));
        return list;
    }

    private static NamedExtras extras(String unit, String config, int iconRes) {
        NamedExtras namedExtras = new NamedExtras(unit);
        // Empty when the user is not logged in; then the key is left out.
        if (!TextUtils.isEmpty(config)) {
            namedExtras.getExtras().putString("common_config", config);
        }
        if (iconRes != 0) {
            namedExtras.getExtras().putInt("app_icon", iconRes);
        }
        return namedExtras;
    }
}
