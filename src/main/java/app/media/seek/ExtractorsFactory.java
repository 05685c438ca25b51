/*
 * Supplies extractor sets: createExtractors returns the default list from DefaultExtractors, while
 * createExtractors2 lets WebsiteCache choose extractors for a media Uri and map, with this factory
 * passed along.
 */
package app.media.seek;

import android.net.Uri;

import java.util.Map;

import app.media.extractor.Extractor;
import app.media.extractor.MimeTypeChecker;
import app.media.extractor.WebsiteCache;

public final class ExtractorsFactory implements MimeTypeChecker {
  @Override
  public final Extractor[] createExtractors() {
    return DefaultExtractors.create();
  }

  @Override
  public Extractor[] createExtractors2(Uri media, Map downloadType) {
    return WebsiteCache.extractorsFor(this, media, downloadType);
  }
}
