package ads.admob;

import ads.rate.AdUnitFinder;
import ads2.RequestList;
import java.util.ArrayList;

/*
 * ── AdUnitSelector ────────────────────────────────────────────────────────────
 *
 *   Maps a configured ad unit string to a model looked up in the given list.
 *   Short codes ("a-b-h", "a-b-m", "a-n-r", etc.) are looked up by their last
 *   letter ("h", "m", "r"); prefixed unit strings ("am1-…", "admob-…") are
 *   looked up unchanged.
 *
 * ─────────────────────────────────────────────────────────────────────────────
 */
public class AdUnitSelector {

    // ─────────────────────────────────────────────────────────────────────────
    // Banner units (banner / native banner)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Looks up the banner or native banner model for a unit string and adds it
     * to the output list if one is found.
     *
     * @param unit       short code ("a-b-h", "a-n-m", etc.) or prefixed unit string
     * @param cfg        list to look the unit up in
     * @param models     output list
     */
    public static void collectBannerUnits(
            String unit,
            ArrayList<RequestList> cfg,
            ArrayList<RequestList> models
    ) {
        // Stays null when the unit string matches no branch or the lookup finds nothing, so
        // unknown units add nothing.
        RequestList model = null;

        // Short codes must match exactly, and a null unit throws NullPointerException here. The
        // middle letter picks the format and only the last letter is the key: "a-n-m" looks up
        // NATIVE_BANNER with "m".
        if (unit.equals("a-b-h")) {
            model = AdUnitFinder.find(
                    AdFormat.BANNER, "h", cfg);
        } else if (unit.equals("a-b-m")) {
            model = AdUnitFinder.find(
                    AdFormat.BANNER, "m", cfg);
        } else if (unit.equals("a-b-r")) {
            model = AdUnitFinder.find(
                    AdFormat.BANNER, "r", cfg);
        } else if (unit.equals("a-n-h")) {
            model = AdUnitFinder.find(
                    AdFormat.NATIVE_BANNER, "h", cfg);
        } else if (unit.equals("a-n-m")) {
            model = AdUnitFinder.find(
                    AdFormat.NATIVE_BANNER, "m", cfg);
        } else if (unit.equals("a-n-r")) {
            model = AdUnitFinder.find(
                    AdFormat.NATIVE_BANNER, "r", cfg);
        } else if (unit.startsWith("am1-nb-") || unit.startsWith("admob-nb-")) {
            model = AdUnitFinder.find(
                    AdFormat.NATIVE_BANNER, unit, cfg);
        } else if (unit.startsWith("am1-b-") || unit.startsWith("admob-b-")) {
            model = AdUnitFinder.find(
                    AdFormat.BANNER, unit, cfg);
        }

        // Only found models are appended. Nothing is deduplicated, so repeated calls with one unit
        // add it again.
        if (model != null) {
            models.add(model);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Interstitial units
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Looks up the interstitial model for a unit string and adds it to the
     * output list if one is found.
     */
    public static void collectInterstitialUnits(
            String unit,
            ArrayList<RequestList> cfg,
            ArrayList<RequestList> models
    ) {
        RequestList model = null;

        // Same scheme as banners with format INTERSTITIAL: "a-i-r" looks up "r".
        if (unit.equals("a-i-h")) {
            model = AdUnitFinder.find(
                    AdFormat.INTERSTITIAL, "h", cfg);
        } else if (unit.equals("a-i-m")) {
            model = AdUnitFinder.find(
                    AdFormat.INTERSTITIAL, "m", cfg);
        } else if (unit.equals("a-i-r")) {
            model = AdUnitFinder.find(
                    AdFormat.INTERSTITIAL, "r", cfg);
        } else if (unit.startsWith("am1-i-") || unit.startsWith("admob-i-")) {
            // prefixed unit string is looked up as is
            model = AdUnitFinder.find(
                    AdFormat.INTERSTITIAL, unit, cfg);
        }

        // A miss leaves the caller's list unchanged.
        if (model != null) {
            models.add(model);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Splash units
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Looks up the app open / splash model for a unit string and adds it to the
     * output list if one is found.
     */
    public static void collectSplashUnits(
            String unit,
            ArrayList<RequestList> cfg,
            ArrayList<RequestList> models
    ) {
        RequestList model = null;

        // Splash codes map to APP_OPEN. The "-o-" prefixed forms are passed through whole.
        if (unit.equals("a-s-h")) {
            model = AdUnitFinder.find(
                    AdFormat.APP_OPEN, "h", cfg);
        } else if (unit.equals("a-s-m")) {
            model = AdUnitFinder.find(
                    AdFormat.APP_OPEN, "m", cfg);
        } else if (unit.equals("a-s-r")) {
            model = AdUnitFinder.find(
                    AdFormat.APP_OPEN, "r", cfg);
        } else if (unit.startsWith("am1-o-") || unit.startsWith("admob-o-")) {
            model = AdUnitFinder.find(
                    AdFormat.APP_OPEN, unit, cfg);
        }

        if (model != null) {
            models.add(model);
        }
    }
}
