/*
 * Rewarded mediation adapter whose only behaviour of its own is its log tag: VKVideo@ followed by
 * the formatted slot id.
 */
package mediation.vk;

import mediation.MediationRewardedAdapter;

public class VideoAdapter  extends MediationRewardedAdapter {
    String slotId;
    boolean ready = false;

    @Override
    public String getLogTag() {
        return "VKVideo@" + formatName(slotId);
    }
}
