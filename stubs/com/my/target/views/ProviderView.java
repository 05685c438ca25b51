/*
 * Stand-in for the myTarget SDK (not served by any registry): the view the SDK draws a native banner's
 * icon into once the view is registered, under the name the app's VK adapter uses. A plain FrameLayout.
 */
package com.my.target.views;

import android.content.Context;
import android.widget.FrameLayout;

public class ProviderView extends FrameLayout {
    public ProviderView(Context context) {
        super(context);
    }
}
