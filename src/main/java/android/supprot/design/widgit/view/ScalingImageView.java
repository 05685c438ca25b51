/*
 * Measures the view at the width its parent offers and a height that keeps the drawable's aspect
 * ratio, and uses the standard image-view measuring when no ratio can be computed.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that takes the full width and a height that keeps the image's aspect ratio.
 */
public class ScalingImageView extends AppCompatImageView {

    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && width > 0) {
            // Integer math truncates, and the height spec is ignored. For example, a width of 1080
            // px and a 1920×1080 drawable give 1080 * 1080 / 1920 = 607.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            // A drawable with no intrinsic size reports -1, and a size spec of 0 leaves nothing to
            // scale, so both cases use the default measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
