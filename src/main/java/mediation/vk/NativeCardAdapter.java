package mediation.vk;

import mediation.MediationNativeAdapter;

/**
 * Only the tag is overridden, and it is built from the slot id.
 */
public class NativeCardAdapter  extends MediationNativeAdapter {
    String slotId;

    boolean ready = false;
    int adChoicesPosition = 0;
    int layoutId = AdSection.DEFAULT_CARD_LAYOUT_ID;

    @Override
    public String getTag() {
        return "VKNativeCard@" + formatId(slotId);
    }
}
