/*
 * Contract for a native banner ad: a listener, an optional NativeBanner view, view registration
 * with optional clickable views and an index, and destroy.
 */
package ads.core;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import banners.NativeBanner;
import nativead.NativeBannerAd;

public interface NativeAdBinder {

  void destroy();

  void setAdListener(NativeBannerAd.Listener listener);

  @Nullable
  NativeBanner getAdView();

  void registerView(View view, @Nullable List<View> clickableViews, int index);
}
