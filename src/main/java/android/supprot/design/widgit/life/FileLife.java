/*
 * Lifecycle observer bound to a Context whose annotated methods are matched to the six lifecycle
 * events from ON_CREATE through ON_DESTROY, so a LifecycleOwner that adds it calls each one as
 * that event occurs.
 */
package android.supprot.design.widgit.life;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class FileLife implements LifecycleObserver {
    /**
     * Held as given, so this observer keeps the Context reachable while it stays registered.
     */
    private Context context;

    public FileLife(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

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
