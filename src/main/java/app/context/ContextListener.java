/*
 * Callback through which ContextRegistry hands its current Context to interested code.
 */
package app.context;

import android.content.Context;

public interface ContextListener {
    void onContextReady(Context context);
}
