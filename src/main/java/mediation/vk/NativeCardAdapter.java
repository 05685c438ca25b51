/*
 * Native card mediation adapter whose only behaviour of its own is its log tag: VKNativeCard@
 * followed by the slot id as formatted by formatName.
 */
package mediation.vk;

import mediation.MediationNativeAdapter;
import hd.video.downloader.app.hdvideodownloaderapp.R;

public class NativeCardAdapter  extends MediationNativeAdapter {
    String slotId;

    boolean ready = false;
    int adChoicesPosition = 0;
    int layoutId = R.layout.native_card_ad;

    @Override
    public String getLogTag() {
        return "VKNativeCard@" + formatName(slotId);
    }
}
