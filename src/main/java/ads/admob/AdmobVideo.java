package ads.admob;

import mediation.MediationRewardedAdapter;

/**
 * Video adapter. getLogTag() prefixes the formatted ad unit id with AdmobVideo.
 */
public class AdmobVideo extends MediationRewardedAdapter {

    String adUnitId;
    // 静音播放，默认是不静音的
    boolean muted = false;

    @Override
    public String getLogTag() {
        return "AdmobVideo@" + formatName(adUnitId);
    }
}
