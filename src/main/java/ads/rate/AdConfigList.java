package ads.rate;

import java.util.ArrayList;

import adlistener.FullScreenAdListener;
import adlistener.NativeAdListener;
import ads2.RequestList;

/**
 * The requests of one ad load, in the order they are tried, together with the listener that
 * hears the outcome.
 */
public class AdConfigList extends ArrayList<RequestList> {
    private final FullScreenAdListener fullScreenListener;
    private final NativeAdListener nativeListener;

    public AdConfigList(FullScreenAdListener listener) {
        this.fullScreenListener = listener;
        this.nativeListener = null;
    }

    public AdConfigList(NativeAdListener listener) {
        this.fullScreenListener = null;
        this.nativeListener = listener;
    }

    public FullScreenAdListener getFullScreenListener() {
        return fullScreenListener;
    }

    public NativeAdListener getNativeListener() {
        return nativeListener;
    }
}
