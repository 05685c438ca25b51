package ads.admob;

import mediation.MediationVideoAdapter;

/**
 * Video adapter. describe() prefixes the formatted ad unit id with AdmobVideo.
 */
public class AdmobVideo extends MediationVideoAdapter {

    String adUnitId;
    // 静音播放，默认是不静音的
    boolean muted = false;

    @Override
    public String describe() {
        return "AdmobVideo@" + formatId(adUnitId);
    }
}
