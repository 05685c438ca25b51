package mediation.vk;

import mediation.MediationVideoAdapter;

/**
 * Only the tag is overridden, and it is built from the slot id.
 */
public class VideoAdapter  extends MediationVideoAdapter {
    String slotId;
    boolean ready = false;

    @Override
    public String getTag() {
        return "VKVideo@" + formatId(slotId);
    }
}
