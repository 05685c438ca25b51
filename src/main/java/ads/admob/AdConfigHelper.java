/*
 * Builds ad request entries. Each add method takes one ad unit and an optional AdParam, copies the
 * unit id and selected settings into a NamedExtras, and appends one RequestList tagged with a
 * request type and the caller's key to the caller's list. A null unit, or a unit with an empty id,
 * adds nothing and raises no error. Every method writes the shared "common_config" extra only when
 * that value is non-null and non-empty. The two layout builders pass the choices position through
 * toChoicesPosition first.
 */
package ads.admob;

import android.text.TextUtils;

import java.util.ArrayList;

import ads2.NamedExtras;
import ads2.RequestList;
import ads.unit.OfferWallAdUnit;
import ads.unit.PopupAdUnit;
import ads.unit.SplashAdUnit;
import ads.unit.StringHolder;
import ads.unit.SwitchableAdUnit;
import ads.unit.VideoAdUnit;
import adconfig.AdParam;

/**
 * Holds no state, so the add methods can run in any order; each call appends at most one entry.
 */
public class AdConfigHelper {

    /**
     * Appends a BANNER entry. max_height is written only when positive, so 0 or -1 leaves the key
     * absent.
     */
    public static void addBannerParams(ArrayList<RequestList> paramsList, SwitchableAdUnit mSwitchableAdUnit, String key, AdParam adParam) {
        // TextUtils.isEmpty is true for both null and "", so either one skips the unit and leaves
        // the list unchanged.
        if (mSwitchableAdUnit != null && !TextUtils.isEmpty(mSwitchableAdUnit.getAdUnitId())) {
            NamedExtras namedExtras = new NamedExtras(mSwitchableAdUnit.getAdUnitId());
            if (adParam != null) {
                adParam.getBackgroundColor();
                adParam.getFavorite();
                if (adParam.getMaxHeight() > 0) {
                    namedExtras.getExtras().putInt("max_height", adParam.getMaxHeight());
                }
                // An empty common config leaves the key out rather than storing a blank string.
                if (adParam.getCommonConfig() != null && !adParam.getCommonConfig().equals("")) {
                    namedExtras.getExtras().putString("common_config", adParam.getCommonConfig());
                }
            }
            // The key is not checked against existing entries, so calling twice with the same key
            // appends two entries.
            paramsList.add(new RequestList(AdRequestType.BANNER, key, namedExtras));
        }

    }

    /**
     * Appends a POSITION entry. ad_position_key is written whenever the holder is non-null,
     * without checking the holder's value.
     */
    public static void addPositionParams(ArrayList<RequestList> paramsList, VideoAdUnit mVideoAdUnit, String key, StringHolder mStringHolder, AdParam adParam) {
        if (mVideoAdUnit != null && !TextUtils.isEmpty(mVideoAdUnit.getAdUnitId())) {
            NamedExtras namedExtras = new NamedExtras(mVideoAdUnit.getAdUnitId());
            if (mStringHolder != null) {
                namedExtras.getExtras().putString("ad_position_key", mStringHolder.getValue());
            }
            if (adParam != null) {
                adParam.getFavorite();
                adParam.getBackgroundColor();
                if (adParam.getCommonConfig() != null && !adParam.getCommonConfig().equals("")) {
                    namedExtras.getExtras().putString("common_config", adParam.getCommonConfig());
                }
            }

            // With a null adParam the entry still goes in, carrying only the unit id and, if
            // present, the position key.
            paramsList.add(new RequestList(AdRequestType.POSITION, key, namedExtras));
        }

    }

    /**
     * Appends a LAYOUT entry. layout_id is written only when non-zero, but ad_choices_position and
     * ban_video are written for every non-null adParam, so the receiver always gets both.
     */
    public static void addLayoutParams(ArrayList<RequestList> paramsList, OfferWallAdUnit mOfferWallAdUnit, String key, AdParam adParam) {
        if (mOfferWallAdUnit != null && !TextUtils.isEmpty(mOfferWallAdUnit.getAdUnitId())) {
            NamedExtras namedExtras = new NamedExtras(mOfferWallAdUnit.getAdUnitId());
            if (adParam != null) {
                if (adParam.getLayoutId() != 0) {
                    namedExtras.getExtras().putInt("layout_id", adParam.getLayoutId());
                }
                adParam.getLayoutDirection();
                adParam.getFavorite();
                adParam.getBackgroundColor();

                if (adParam.getCommonConfig() != null && !adParam.getCommonConfig().equals("")) {
                    namedExtras.getExtras().putString("common_config", adParam.getCommonConfig());
                }
                // For example, a stored position of 5 is written as 1, while 2 is written
                // unchanged.
                int choicesPosition = toChoicesPosition(adParam.getAdChoicesPosition());
                namedExtras.getExtras().putInt("ad_choices_position", choicesPosition);
                boolean ban_video = adParam.isBanVideo();
                namedExtras.getExtras().putBoolean("ban_video", ban_video);
            }

            paramsList.add(new RequestList(AdRequestType.LAYOUT, key, namedExtras));
        }
    }

    /**
     * Appends a ROOT_LAYOUT entry. It is like addLayoutParams, but it adds root_layout_id when
     * non-zero and writes no ban_video.
     */
    public static void addRootLayoutParams(ArrayList<RequestList> paramsList, OfferWallAdUnit mOfferWallAdUnit, String key, AdParam adParam) {
        if (mOfferWallAdUnit != null && !TextUtils.isEmpty(mOfferWallAdUnit.getAdUnitId())) {
            NamedExtras namedExtras = new NamedExtras(mOfferWallAdUnit.getAdUnitId());
            if (adParam != null) {
                if (adParam.getLayoutId() != 0) {
                    namedExtras.getExtras().putInt("layout_id", adParam.getLayoutId());
                }
                if (adParam.getRootLayoutId() != 0) {
                    namedExtras.getExtras().putInt("root_layout_id", adParam.getRootLayoutId());
                }
                adParam.getBackgroundColor();
                adParam.getFavorite();
                if (adParam.getCommonConfig() != null && !adParam.getCommonConfig().equals("")) {
                    namedExtras.getExtras().putString("common_config", adParam.getCommonConfig());
                }
                // As in addLayoutParams, this key is present whenever adParam is non-null, even
                // when the stored position is out of range.
                int choicesPosition = toChoicesPosition(adParam.getAdChoicesPosition());
                namedExtras.getExtras().putInt("ad_choices_position", choicesPosition);
            }

            paramsList.add(new RequestList(AdRequestType.ROOT_LAYOUT, key, namedExtras));
        }
    }

    /**
     * Appends a CARD entry for a popup unit. Apart from the unit id, only common_config is
     * carried.
     */
    public static void addCardParams(ArrayList<RequestList> paramsList, PopupAdUnit mPopupAdUnit, String key, AdParam adParam) {
        if (mPopupAdUnit != null && !TextUtils.isEmpty(mPopupAdUnit.getAdUnitId())) {
            NamedExtras namedExtras = new NamedExtras(mPopupAdUnit.getAdUnitId());
            if (adParam != null) {
                adParam.getFavorite();
                adParam.getBackgroundColor();
                if (adParam.getCommonConfig() != null && !adParam.getCommonConfig().equals("")) {
                    namedExtras.getExtras().putString("common_config", adParam.getCommonConfig());
                }
            }
            paramsList.add(new RequestList(AdRequestType.CARD, key, namedExtras));
        }
    }

    /**
     * Appends a VIDEO entry built from a splash unit. Apart from the unit id, only common_config
     * is carried.
     */
    public static void addVideoParams(ArrayList<RequestList> paramsList, SplashAdUnit mSplashAdUnit, String key, AdParam adParam) {
        if (mSplashAdUnit != null && !TextUtils.isEmpty(mSplashAdUnit.getAdUnitId())) {
            NamedExtras namedExtras = new NamedExtras(mSplashAdUnit.getAdUnitId());
            if (adParam != null) {
                adParam.getBackgroundColor();
                adParam.getFavorite();
                if (adParam.getCommonConfig() != null && !adParam.getCommonConfig().equals("")) {
                    namedExtras.getExtras().putString("common_config", adParam.getCommonConfig());
                }
            }
            paramsList.add(new RequestList(AdRequestType.VIDEO, key, namedExtras));
        }
    }

    // 0、2、3 原样返回，其余值一律按 1 处理
    private static int toChoicesPosition(int position) {
        // Case 1 shares its return with default, so 1 and any unlisted value, such as -1 or 7,
        // give the same result.
        switch (position) {
            case 0:
                return 0;
            case 1:
            default:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
    }

}
