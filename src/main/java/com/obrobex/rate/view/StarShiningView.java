/*
 * Draws one shine bitmap near the upper-right corner of where a centred star bitmap would sit. The
 * star bitmap is only measured, never drawn. The position is first clamped to the view, then
 * pulled onto the 45° diagonal that runs up and right from the view centre.
 */
package com.obrobex.rate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DrawableIds;

public class StarShiningView extends View {

    private boolean rtl;
    private Bitmap starBitmap;
    private Bitmap shiningBitmap;
    private Paint paint;

    public StarShiningView(Context context) {
        super(context);
        init();
    }

    public StarShiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarShiningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        starBitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.lib_rate_star);
        shiningBitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.lib_rate_shining_right);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() > 0 && getHeight() > 0) {
            // Despite its name, starLeft is the x of the star's right edge: the centre plus half
            // the star's width.
            float starLeft = getWidth() / 2f + starBitmap.getWidth() / 2f;
            float starTop = getHeight() / 2f - starBitmap.getHeight() / 2f;
            // Shifts the shine left so it does not cross the right edge of the view.
            float left = starLeft + shiningBitmap.getWidth() > getWidth() ? getWidth() - shiningBitmap.getWidth() : starLeft;
            // top marks the shine's bottom edge. If the shine would stick out above the view, top
            // is set to its height so the drawn bitmap starts at y 0.
            float top = starTop - shiningBitmap.getHeight() < 0 ? shiningBitmap.getHeight() : starTop;

            // Makes the horizontal and vertical offsets from the centre equal by shrinking the
            // larger one. In a 200x200 view, left 130 (dx 30) and top 80 (dy 20) give left =
            // 100+100-80 = 120, so dx becomes 20.
            if (left - getWidth() / 2f > getHeight() / 2f - top) {
                left = getWidth() / 2f + getHeight() / 2f - top;
            } else {
                top = getHeight() / 2f - (left - getWidth() / 2f);
            }
            // Subtracting the height turns top from the bottom edge into the drawing origin.
            canvas.drawBitmap(shiningBitmap, left, top - shiningBitmap.getHeight(), paint);
        }
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }
}
