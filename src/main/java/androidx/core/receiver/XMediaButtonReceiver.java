/*
 * On API levels below 21, receives media button broadcasts, stops an ordered broadcast from
 * reaching later receivers, and re-sends the incoming extras to in-process listeners through a
 * local broadcaster under a fixed action.
 */
package androidx.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.LocalBroadcaster;

/**
 * Below API 21, forwards media button intents as a local broadcast.
 */
public class XMediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        // Aborting only has an effect on ordered broadcasts, so it is called only for them.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
        LocalBroadcaster.getInstance(context).sendBroadcast(new Intent(
                "lqeuoilkljvvoaso")
                .putExtras(intent));
    }
}
