/*
 * Supplies a new DefaultAdView on every create call.
 */
package ads.core;

import adview.AdView;
import adview.Factory;

public final class AdViewFactory implements Factory {
  @Override
  public AdView create() { return new DefaultAdView(); }
}
