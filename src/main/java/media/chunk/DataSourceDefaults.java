/*
 * Implements DataSourceApi without methods of its own, holding a shared empty marker and a static
 * buffer pool.
 */
package media.chunk;

import datapool.BufferPool;
import datapool.DataSourceApi;

public final class DataSourceDefaults implements DataSourceApi {

    public static final DataMarker EMPTY_MARKER = new DataMarkerImpl();
    private static final BufferPool SHARED_POOL = new BufferPool();

}
