/*
 * Builds request parameters for native ads. The config id comes from AppConfig. On top of the base
 * parameters, an exb parameter lists the keys of a BannerExclusionCache snapshot, joined by
 * commas. When the snapshot is null or empty, the base parameters are returned with no exb entry.
 */
package com.my.target;

import android.content.Context;

import java.util.Map;

import core.AppConfig;
import core.BannerExclusionCache;
import ads.core.Logger;
import ads.core.ResourceCache;

public class NativeAdServiceBuilder extends BaseAdRequestBuilder.BuilderCallback {

    public static NativeAdServiceBuilder newInstance() {
        return new NativeAdServiceBuilder();
    }

    @Override
    public int getConfigId(ResourceCache resourceCache, Context context) {
        return AppConfig.getInstance(context).getConfigId();
    }

    @Override
    public Map<String, String> buildExtraParams(ResourceCache resourceCache, AdRequest adRequest, Context context) {
        // The base map is filled first. The exclude list is added to that same map, and put
        // replaces any exb value it already had.
        final Map<String, String> result = super.buildExtraParams(resourceCache, adRequest, context);

        // building exclude list
        Map<String, String> ids = BannerExclusionCache.getInstance().snapshot();
        if (ids != null && ids.size() > 0) {
            // Despite its name, isFirst is false only before the first id is appended. Every later
            // id gets a comma in front, so keys a, b, c give "a,b,c".
            boolean isFirst = false;

            StringBuilder idsSt = new StringBuilder();
            // The id order follows the snapshot map's key iteration order.
            for (String banner : ids.keySet()) {

                if (isFirst) {
                    idsSt.append(",");
                } else {
                    isFirst = true;
                }

                idsSt.append(banner);
            }

            String excludeList = idsSt.toString();
            result.put("exb", excludeList);
            Logger.log("NativeAdServiceBuilder: Exclude list - " + excludeList);
        }

        return result;
    }
}
