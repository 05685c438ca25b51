/*
 * A Glide cache signature for one video frame, made from path, frame time and exact flag. The disk
 * digest, equals and hashCode all use these same three values, so keys that are equal also give
 * the same disk key.
 */
package util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide signature for a video frame: the path plus the frame time, so each time step is its own
 * cache entry.
 */
public class ThumbnailKey implements Key {
    private final String path;
    private final long time;
    private final boolean exact;

    public ThumbnailKey(String path, Context context, long time, boolean exact) {
        // A null path becomes empty, so equals and hashCode never meet a null; the context is not
        // kept.
        this.path = path == null ? "" : path;
        this.time = time;
        this.exact = exact;
    }

    public ThumbnailKey(String path, Context context, long time) {
        this(path, context, time, false);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Example: path "/v.mp4", time 5000 and exact false digest the UTF-8 bytes of
        // "/v.mp4#5000#false".
        messageDigest.update((path + "#" + time + "#" + exact).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThumbnailKey)) {
            return false;
        }
        ThumbnailKey other = (ThumbnailKey) o;
        return time == other.time && exact == other.exact && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return (path.hashCode() * 31 + (int) (time ^ (time >>> 32))) * 31 + (exact ? 1 : 0);
    }
}
