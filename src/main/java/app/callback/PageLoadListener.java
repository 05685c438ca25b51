/*
 * Callback receiving a context, a status code and a URL.
 */
package app.callback;

import android.content.Context;

public interface PageLoadListener {
   void onLoaded(Context context, int status, String url);
}
