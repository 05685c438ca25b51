/*
 * Media chunk tagged with its position in a chunk sequence. The track type is fixed to 1, and the
 * track format must be non-null.
 */
package media.chunk;

import androidx.media3.common.Format;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;

import androidx.media3.common.util.Assertions;

public abstract class IndexedMediaChunk extends MediaChunk {

    public final long chunkIndex;

    public IndexedMediaChunk(DataSource dataSource, DataSpec dataSpec, Format trackFormat,
            int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs,
            long chunkIndex) {
        super(dataSource, dataSpec, 1, trackFormat, trackSelectionReason,
                trackSelectionData, startTimeUs, endTimeUs);
        // The base constructor stores the format unchecked, so this check makes a null format
        // throw here at construction.
        Assertions.checkNotNull(trackFormat);
        this.chunkIndex = chunkIndex;
    }

    // -1 stands for an unknown index.
    public long getNextChunkIndex() {
        // For example, index 7 yields 8.
        return chunkIndex != -1 ? (chunkIndex + 1) : -1;
    }

}
