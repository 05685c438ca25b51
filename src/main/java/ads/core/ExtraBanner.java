/*
 * Copies a Banner's type, AdChoices, age restrictions, stats, label, tracking link and size into a
 * BaseConfig that also carries a fixed extra string.
 */
package ads.core;

public class ExtraBanner extends BaseConfig {
  /**
   * Set once from the adm argument and never changed afterwards.
   */
  private final String extra;

  private ExtraBanner(String adm) {
    this.extra = adm;
  }

  public static ExtraBanner from(Banner banner, String adm) {
    ExtraBanner cachedBanner = new ExtraBanner(adm);
    cachedBanner.type = banner.type;
    cachedBanner.adChoices = banner.adChoices;
    cachedBanner.ageRestrictions = banner.ageRestrictions;
    cachedBanner.statHolder = banner.statHolder;
    cachedBanner.advertisingLabel = banner.advertisingLabel;
    cachedBanner.trackingLink = banner.trackingLink;
    cachedBanner.height = banner.height;
    cachedBanner.width = banner.width;
    return cachedBanner;
  }

  public String getExtra() {
    return extra;
  }
}
