/*
 * Runs the app's startup sequence once. The context is first checked for null. The first
 * initialize call then sets the flag and starts the network, analytics, storage, receiver,
 * service, push and crash modules in that order. Later calls do nothing.
 */
package app.startup;

import android.content.Context;

import app.init.Preconditions;
import app.init.ReceiverInit;
import app.init.ServiceInit;
import app.init.StorageInit;
import app.modules.AnalyticsInit;
import app.modules.CrashInit;
import app.modules.NetworkInit;
import app.modules.PushInit;

public class SdkCore {

    private boolean initialized;

    private void checkContext(Context context) {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    void initialize(Context context) {

        checkContext(context);

        if (!isInitialized()) {
            // The flag is set before any module runs, so an exception in one still leaves startup
            // marked done and it is not retried.
            setInitialized(true);

            NetworkInit.getInstance().init(context);
            AnalyticsInit.getInstance().init(context);

            StorageInit.init(context);
            ReceiverInit.init(context);
            ServiceInit.init(context);
            PushInit.getInstance().init(context);
            CrashInit.getInstance().init(context);

        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return initialized;
    }
}
