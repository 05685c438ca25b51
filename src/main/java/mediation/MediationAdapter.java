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

    /** The adapter's name in logs: its own tag plus the formatted unit id. */
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    /** A short, stable form of a unit id for log tags ("null" when there is none). */
    protected static String formatName(String value) {
        return value == null ? "null" : Integer.toHexString(value.hashCode());
    }
}
