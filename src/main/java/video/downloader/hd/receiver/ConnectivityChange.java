/*
 * Turns every broadcast it receives into a single yes/no connectivity report by asking
 * NetworkUtils whether any network is connected, then passes that answer to the subclass.
 */
package video.downloader.hd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.NetworkUtils;

public abstract class ConnectivityChange extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onConnectivityChanged(NetworkUtils.isAnyNetworkConnected(context));
    }

    public abstract void onConnectivityChanged(boolean isConnected);
}
