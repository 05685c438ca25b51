package tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities (registered in the main process) and the more-apps page: how
 * many activities are started, which one is in front, and the more-apps item clicks while that
 * page is open.
 */
public final class Tracker implements Application.ActivityLifecycleCallbacks {

    private static final Tracker INSTANCE = new Tracker();

    private int startedActivities;
    private Activity current;
    private int moreAppsClicks;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    /** A promoted app was clicked on the more-apps page. */
    public void onItemClicked() {
        moreAppsClicks++;
    }

    /** The more-apps page closed; its clicks are counted again from zero next time. */
    public void onClosed() {
        moreAppsClicks = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
