/*
 * Keeps a set of listeners and one current Context, and pushes the Context to every listener on
 * attach, or to a new listener at registration if one is already attached.
 */
package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextRegistry {

    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    private volatile Context context;

    /**
     * Re-registering a listener that is already present repeats the immediate callback, while the
     * set still keeps a single entry.
     */
    public void register(ContextListener listener) {
        if (context != null) listener.onContextReady(context);
        listeners.add(listener);
    }

    /**
     * Clears only the reference; listeners get no call and stay registered.
     */
    public void detachContext() {
        context = null;
    }

    public void attachContext(Context context) {
        this.context = context;
        for (ContextListener l : listeners) {
            l.onContextReady(context);
        }
    }

    public Context getContext() {
        return context;
    }

    public void unregister(ContextListener listener) {
        listeners.remove(listener);
    }
}
