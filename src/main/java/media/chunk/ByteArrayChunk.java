/*
 * Loads a whole data source into a byte array that grows in 16384-byte steps, then hands the
 * filled prefix to the subclass through consume. cancelLoad sets a volatile flag that load checks
 * before each read, so a cancel from another thread stops the loop and skips consume. The source
 * is closed when load exits, whether it returns normally or throws.
 */
package media.chunk;

import java.io.IOException;
import java.util.Arrays;

import androidx.media3.common.Format;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DataSourceUtil;

import androidx.media3.common.util.Util;

public abstract class ByteArrayChunk extends MediaChunk {

    private static final int READ_GRANULARITY = 16384;

    private byte[] data;
    private volatile boolean canceled;

    public ByteArrayChunk(DataSource dataSource, DataSpec dataSpec, int trackType,
            Format trackFormat, int trackSelectionReason, Object trackSelectionData, byte[] data) {
        super(dataSource, dataSpec, trackType, trackFormat, trackSelectionReason,
                trackSelectionData, -9223372036854775807L, -9223372036854775807L);
        // A null buffer becomes the shared empty array, so the first ensureCapacity call replaces
        // it with a fresh 16384-byte array instead of writing into the shared one.
        this.data = data != null ? data : Util.EMPTY_BYTE_ARRAY;
    }

    @Override
    public final void cancelLoad() {
        canceled = true;
    }

    public byte[] getData() {
        return data;
    }

    // Reads the whole source into the buffer, growing it as needed.
    @Override
    public final void load() throws IOException {
        try {
            dataSource.open(dataSpec);
            int limit = 0;
            int bytesRead = 0;
            // Ends at end of input (read returns -1) or on cancel; each pass asks for at most
            // READ_GRANULARITY bytes, written at offset limit.
            while (bytesRead != -1 && !canceled) {
                ensureCapacity(limit);
                bytesRead = dataSource.read(data, limit, READ_GRANULARITY);
                if (bytesRead != -1) {
                    limit += bytesRead;
                }
            }
            if (!canceled) {
                consume(data, limit);
            }
        } finally {
            DataSourceUtil.closeQuietly(dataSource);
        }
    }

    protected abstract void consume(byte[] data, int limit) throws IOException;

    /**
     * Grows by one step only when fewer than READ_GRANULARITY bytes remain past position, so each
     * read has room; for example length 16384 and position 10000 grows to 32768.
     */
    private void ensureCapacity(int position) {
        if (data.length < position + READ_GRANULARITY) {
            data = Arrays.copyOf(data, data.length + READ_GRANULARITY);
        }
    }

}
