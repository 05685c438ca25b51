/*
 * Produces video thumbnails as Bitmaps. It first asks MediaStore for a stored mini thumbnail of
 * the video matching a key, and otherwise passes the file descriptor to the superclass's decode.
 * The outer class builds its decoder around a VideoThumbnailDecoder and hands each model's
 * descriptor to it. The inner decoder looks up the MediaStore id and keeps it once it is non-zero.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;

import app.res2.StringDecoder;

public class VideoThumbnailLoader implements u1061.u52e_2<u1075.u620_2, Bitmap> {

    private u1079.u780_2 decoder;

    public VideoThumbnailLoader(Context context, String key) {
        // Without a Context no decoder is built, and Ϳ returns null for every model.
        if (context != null) {
            decoder = new u1079.u780_2(new VideoThumbnailDecoder(key, context),
                    u1028.u620_2.ԯ(context).ހ(), u1061.u37f_2.DEFAULT);
        }
    }

    /**
     * Returns the id from the first matching row of the external video table, or 0 when the query
     * finds nothing or throws. The cursor is closed in every case.
     */
    private static long queryVideoId(Context context, String key) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projections = {StringDecoder.decode("", "")};
        String condition = StringDecoder.decode("", "");
        String[] args = {key};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projections, condition, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode("", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            NoticeHelper.closeCursor(cursor);
        }
        return 0;
    }

    private static Bitmap getVideoThumbnail(Context context, long videoId, int kind) {
        try {
            return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, kind,
                    new BitmapFactory.Options());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        }
        return null;
    }

    public static boolean isValidBitmap(Bitmap b) {
        return b != null && !b.isRecycled() && b.getWidth() != 0 && b.getHeight() != 0;
    }


    @Override
    public String getId() {
        return StringDecoder.decode("", "");
    }

    @Override
    public u1066.u783_2<Bitmap> Ϳ(u1075.u620_2 model, int width, int height) throws IOException {
        ParcelFileDescriptor fileDescriptor = model.Ϳ();
        return decoder != null ? decoder.Ϳ(fileDescriptor, width, height) : null;
    }

    private static class VideoThumbnailDecoder extends u1079.u78b_2 {
        private final Context context;

        private String path;
        private long videoId;

        private VideoThumbnailDecoder(String key, Context context) {
            path = key;
            // Only the application context is kept, so the decoder does not hold on to the Context
            // passed in.
            this.context = context.getApplicationContext();
        }

        @Override
        public Bitmap Ϳ(ParcelFileDescriptor src, u106e.u528_2 pool, int width, int height,
                        u1061.u37f_2 decodeFormat) throws IOException {
            // A zero id, whether not yet looked up or not found, triggers a new query on the next
            // decode; a non-zero id is reused.
            if (videoId == 0 && !TextUtils.isEmpty(path)) {
                videoId = queryVideoId(context, path);
            }
            Bitmap bitmap = null;
            if (videoId != 0) {
                bitmap = getVideoThumbnail(context, videoId, MediaStore.Video.Thumbnails.MINI_KIND);
            }
            // A MediaStore thumbnail that is null, recycled or zero-sized is rejected in favour of
            // the superclass's decode of the descriptor.
            return isValidBitmap(bitmap) ? bitmap : super.Ϳ(src, pool, width, height, decodeFormat);
        }
    }

}
