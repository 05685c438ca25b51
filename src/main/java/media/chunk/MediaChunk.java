/*
 * Base for loadable media chunks. It wraps the upstream source in a StatsDataSource so the bytes
 * read, the response headers and the URI can be read back, and records the chunk's track details,
 * time span and creation time. Subclasses supply load and cancelLoad from Loader.Loadable and must
 * read through dataSource for these statistics to reflect their loading.
 */
package media.chunk;

import android.net.Uri;

import java.util.List;
import java.util.Map;

import androidx.media3.common.Format;

import androidx.media3.common.util.Clock;

import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.StatsDataSource;

import androidx.media3.common.util.Assertions;

public abstract class MediaChunk implements Loader.Loadable {

    protected final StatsDataSource dataSource;
    public final DataSpec dataSpec;
    public final int trackType;
    public final Format trackFormat;
    public final int trackSelectionReason;
    public final Object trackData;
    public final long startTimeUs;
    public final long endTimeUs;
    public final long createdTimeMs;

    public MediaChunk(DataSource upstream, DataSpec dataSpec, int trackType, Format trackFormat,
            int trackSelectionReason, Object trackData, long startTimeUs, long endTimeUs) {
        // Every read made through this wrapper is counted, which is what getBytesRead reports.
        this.dataSource = new StatsDataSource(upstream);
        this.dataSpec = Assertions.checkNotNull(dataSpec);
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackData = trackData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        // Taken from the elapsed-realtime clock, so the value is unaffected by wall-clock changes.
        this.createdTimeMs = Clock.DEFAULT.elapsedRealtime();
    }

    public final long getBytesRead() {
        return dataSource.getBytesRead();
    }

    public final long getDurationUs() {
        // For 2,000,000 and 6,000,000 us this gives 4,000,000; with equal start and end, as
        // ByteArrayChunk passes, it is 0.
        return endTimeUs - startTimeUs;
    }

    public final Map<String, List<String>> getResponseHeaders() {
        return dataSource.getResponseHeaders();
    }

    public final Uri getUri() {
        return dataSource.getUri();
    }

}
