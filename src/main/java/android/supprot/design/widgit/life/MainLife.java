/*
 * Lifecycle observer that does its work only on ON_CREATE. It initializes the AppBootstrap
 * singleton with the stored Context, then reads the app version code. When that code is below 32,
 * it sends the version as a string to ErrorReporter and logs an Analytics event. The other five
 * handlers are empty.
 */
package android.supprot.design.widgit.life;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.download2.AppBootstrap;
import app.report.ErrorReporter;
import app.res2.StringDecoder;
import app.util.Analytics;
import unnamed.AppVersion;

public class MainLife implements LifecycleObserver {
    private Context context;

    public MainLife(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // AppBootstrap is initialized on every ON_CREATE, before and regardless of the version
        // check.
        AppBootstrap.getInstance().init(context);

        // Example: a version code of 31 triggers the report with "31" and the event, while 32 or
        // higher skips both.
        int versionCode = (int) AppVersion.getVersionCode();

        if (versionCode < 32) {
            new ErrorReporter().report(context, String.valueOf(versionCode));
            Analytics.logEvent(context,
                    StringDecoder.decode("j+/kmuvdg9zQgPbHjtbkk9/i"),
                    StringDecoder.decode("j+/klsXtgcXljdv9WUUp"));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }
}
