/*
 * Native card adapter fields. Its log tag prefixes the formatted ad unit id with
 * "AdmobNativeCard@".
 */
package ads.admob;

import mediation.MediationNativeAdapter;

public class AdmobNativeCard extends MediationNativeAdapter {

    String adUnitId;
    int priority = 1;
    boolean loaded = false;
    float aspectRatio = 1.7758986F;

    // 广告栏的layout布局，有一些默认值可以参考DownloadPolicy中定义的resId
    int layoutResId = DownloadPolicy.bannerStyle;

    @Override
    public String getLogTag() {
        return "AdmobNativeCard@" + formatName(adUnitId);
    }
}
