/*
 * Builds a BaseConfig copy of a Banner's id, tracking, size, rating and text fields, plus an
 * optional extra string that the caller sets afterwards.
 */
package ads.core;

import androidx.annotation.Nullable;

public class ExtendedBanner extends BaseConfig {

  @Nullable private String extra;

  /**
   * Only these fields are copied; the rest of the BaseConfig keeps its defaults, and extra starts
   * null.
   */
  public static ExtendedBanner from(Banner banner) {
    ExtendedBanner cachedBanner = new ExtendedBanner();
    cachedBanner.id = banner.id;
    cachedBanner.trackingLink = banner.trackingLink;
    cachedBanner.statHolder = banner.statHolder;
    cachedBanner.advertisingLabel = banner.advertisingLabel;
    cachedBanner.height = banner.height;
    cachedBanner.width = banner.width;
    cachedBanner.ageRestrictions = banner.ageRestrictions;
    cachedBanner.rating= banner.rating;
    cachedBanner.title = banner.title;
    cachedBanner.description = banner.description;
    cachedBanner.category = banner.category;
    cachedBanner.ctaText = banner.ctaText;
    cachedBanner.domain = banner.domain;
    return cachedBanner;
  }

  /**
   * Private, so instances come only from the from method.
   */
  private ExtendedBanner() {}

  @Nullable
  public String getExtra() {
    return extra;
  }

  public void setExtra(@Nullable String extra) {
    this.extra = extra;
  }
}
