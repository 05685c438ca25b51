/*
 * Rewarded adapter subclass whose only override builds its log tag from placementId.
 */
package vungle;

import mediation.MediationRewardedAdapter;

public class VungleVideoAdapter extends MediationRewardedAdapter {

    String appId = "";
    String placementId;

    @Override
    public String getLogTag() {
        return "VungleVideo@" + formatName(placementId);
    }
}
