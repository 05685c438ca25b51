/*
 * Image view that declines to draw bitmaps that are missing or recycled. setImageDrawable
 * remembers the BitmapDrawable it receives and replaces an empty one with no drawable. onDraw
 * rechecks that bitmap on each draw, and if it has since been recycled, clears the image and skips
 * drawing.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class BitmapImageView extends AppCompatImageView {

    private BitmapDrawable bitmapDrawable;
    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmapDrawable != null && isBitmapEmpty(bitmapDrawable)) {
            // Passing null takes the non-bitmap branch of setImageDrawable, which also resets
            // bitmapDrawable.
            setImageDrawable(null);
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) drawable;
            if (isBitmapEmpty(bitmapDrawable)) {
                bitmapDrawable = null;
                drawable = null;
            }
        } else {
            bitmapDrawable = null;
        }
        super.setImageDrawable(drawable);
    }

    private static boolean isBitmapEmpty(final BitmapDrawable drawable) {
        final Bitmap bitmap = drawable.getBitmap();
        return bitmap == null || bitmap.isRecycled();
    }
}
