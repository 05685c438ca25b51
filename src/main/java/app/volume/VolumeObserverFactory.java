/*
 * Builds a VolumeObserver from the same four inputs its constructor takes.
 */
package app.volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {

    public VolumeObserver create(final Handler handler, final Context context,
                                 final VolumeRatio ratio, final VolumeListener listener) {
        return new VolumeObserver(handler, context, ratio, listener);
    }
}
