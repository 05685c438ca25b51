package mediation;

import android.app.Activity;

import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;

/**
 * Base of the rewarded video adapters, a full-screen format. A network whose video adapter
 * supplies only its tag has no video loader here: load reports a failure to the listener and
 * nothing is ever ready to show.
 */
public abstract class MediationRewardedAdapter extends MediationInterstitialAdapter {
    @Override
    public void load(Activity activity, RequestList request, MediationCallbacks.MediationListener listener) {
        listener.onAdFailedToLoad(activity.getApplicationContext(), new NameTag(getLogTag() + ": no rewarded video loader"));
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public AdLoadInfo getLoadInfo() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void show(Activity activity, ShowCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
