/*
 * Contract for a NativeAd: listener, an optional NativePromoBanner view, destroy, and view
 * registration that takes optional clickable views, an index and an optional ClickableAdView.
 */
package ads.core;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import adviews.ClickableAdView;
import banners.NativePromoBanner;
import nativead.NativeAd;

public interface NativeAdController {

  void destroy();

  void setAdListener(NativeAd.Listener listener);

  @Nullable
  NativePromoBanner getBannerView();

  void registerView(View view, @Nullable List<View> clickableViews, int index, @Nullable ClickableAdView clickable);
}
