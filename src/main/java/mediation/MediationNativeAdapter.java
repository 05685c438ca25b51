package mediation;

import android.app.Activity;

import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;

/**
 * Base of the native card adapters. A network whose card adapter supplies only its tag has no
 * card loader here: load reports a failure to the listener.
 */
public abstract class MediationNativeAdapter extends MediationAdapter {
    @Override
    public void load(Activity activity, RequestList request, MediationCallbacks.MediationListener listener) {
        listener.onAdFailedToLoad(activity.getApplicationContext(), new NameTag(getLogTag() + ": no native card loader"));
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public AdLoadInfo getLoadInfo() {
        return null;
    }
}
