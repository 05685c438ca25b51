/*
 * Forwards media button broadcasts as a local broadcast, and only on platform versions before
 * Lollipop.
 */
package com.torsavia.xplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class XMediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // On API 21 and later this receiver does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // An ordered broadcast is aborted so lower-priority receivers do not also get it. The
        // extras are copied to a new intent with a fixed local action.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
        Intent localIntent = new Intent("lqeuoilkljvvoaso").putExtras(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }
}
