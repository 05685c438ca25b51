/*
 * Finds a bundled asset by name and returns its contents as decoded by ByteDecoder. Each public
 * loader builds its own array of decoded name endings and passes it to readAsset. readAsset asks
 * findMatchingAsset for the first root asset that passes the filters and ends with one of those
 * endings, then reads that asset. When nothing matches, or listing the assets throws, the result
 * is an empty string rather than null.
 */
package app.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import assets.ByteDecoder;

import app.res2.StringDecoder;

public class AssetLookup
{
    /**
     * ByteDecoder is called only when a name was found; otherwise the caller gets "".
     */
    private static String readAsset(Context ctx, String[] candidates) {
        String assetName = findMatchingAsset(ctx.getAssets(), candidates);
        if (!TextUtils.isEmpty(assetName)) return ByteDecoder.decode(ctx.getAssets(), assetName);
        return "";
    }

    public static String loadPrimaryAsset(Context ctx) {
        String[] cands = {
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
        };
        return readAsset(ctx, cands);
    }

    /**
     * Scans the asset root in listing order. An entry is kept only if it is non-empty, lacks the
     * first decoded marker, and contains both the second and third. The first kept entry that ends
     * with any hint wins, so the listing order, not the order of the hints, decides between two
     * matching entries.
     */
    private static String findMatchingAsset(AssetManager assets, String[] nameHints) {
        try {
            String[] list = assets.list("");
            if (list != null && list.length > 0) {
                String first = StringDecoder.decode("", "");
                String second = StringDecoder.decode("", "");
                String third = StringDecoder.decode("", "");
                for (String item : list) {
                    if (TextUtils.isEmpty(item) || item.contains(first)) continue;
                    if (!item.contains(second) || !item.contains(third)) continue;
                    for (String hint : nameHints) {
                        if (item.endsWith(hint)) return item;
                    }
                }
            }
        }
        catch (Exception e) {
            // The exception is only printed; control falls through to the empty-string return
            // below.
            e.printStackTrace();
        }
        return "";
    }

    public static String loadSecondaryAsset(Context ctx) {
        String[] cands = {
            StringDecoder.decode("", ""),
        };
        return readAsset(ctx, cands);
    }

    public static String loadTertiaryAsset(Context ctx) {
        String[] cands = {
            StringDecoder.decode("", ""),
        };
        return readAsset(ctx, cands);
    }

    public static String loadQuaternaryAsset(Context ctx) {
        String[] cands = {
            StringDecoder.decode("", ""),
        };
        return readAsset(ctx, cands);
    }
}
