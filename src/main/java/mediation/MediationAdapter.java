package mediation;

import android.app.Activity;

import ads2.AdLoadInfo;
import ads2.RequestList;

/**
 * One ad network's loader for one format. The ad loader creates it by the class name a request
 * names (RequestList.getName()), through its no-argument constructor.
 */
public abstract class MediationAdapter {
    public abstract void load(Activity activity, RequestList request, MediationCallbacks.MediationListener listener);

    public abstract void destroy(Activity activity);

    public abstract AdLoadInfo getLoadInfo();
}
