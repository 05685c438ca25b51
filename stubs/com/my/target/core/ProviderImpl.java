/*
 * Stand-in for the myTarget SDK (not served by any registry): the icon view that ui.provider.ProviderFactory
 * builds for the VK native banner. A plain ProviderView.
 */
package com.my.target.core;

import android.content.Context;

import com.my.target.views.ProviderView;

public class ProviderImpl extends ProviderView {
    public ProviderImpl(Context context) {
        super(context);
    }
}
