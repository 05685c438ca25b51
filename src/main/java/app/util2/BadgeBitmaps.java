/*
 * Helpers that draw a count badge into a bitmap, blend two ARGB colors and set a view background.
 * The badge is an outlined rounded box. A filled rounded rectangle is drawn first, then a
 * CLEAR-mode inner rectangle inset by the stroke width erases the middle to transparent, and the
 * count text is drawn centered on top.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.util.NoticeHelper;

public class BadgeBitmaps {

    public static Bitmap createBadgeBitmap(int count, int w, int h, int color, int strokew) {
        // Counts above 99 show as the infinity sign, so 100 gives "∞" while 99 gives "99".
        String value = count > 99 ? "\u221e" : String.valueOf(count);
        Bitmap createBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextSize((float) NoticeHelper.dpToPx(14.0F));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int dpToPx = NoticeHelper.dpToPx(2.0F);
        RectF rectF = new RectF(0, 0, (float) canvas.getWidth(), (float) canvas.getHeight());
        float f = (float) dpToPx;
        canvas.drawRoundRect(rectF, f, f, paint);
        // CLEAR erases the pixels under the inner rectangle and leaves only a border strokew
        // pixels wide; the inner corner radius is one pixel smaller than the outer one.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF2 = new RectF((float) strokew, (float) strokew, (float) (canvas.getWidth() - strokew), (float) (canvas.getHeight() - strokew));
        canvas.drawRoundRect(rectF2, (float) (dpToPx - 1), (float) (dpToPx - 1), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The baseline is half the height minus the mean of descent and ascent; ascent is
        // negative, so this shifts the text down to center it. For example, height 40, ascent -14
        // and descent 4 give 20 - (-10)/2 = 25.
        canvas.drawText(value, (float) (canvas.getWidth() / 2), (float) ((int) (((float) (canvas.getHeight() / 2)) - ((paint.descent() + paint.ascent()) / 2.0f))), paint);
        return createBitmap;
    }


    /**
     * Each ARGB channel moves from i toward i2 by fraction f, truncated to int. f of 0 returns i
     * and f of 1 returns i2; f of 0.5 between 0xFF000000 and 0xFFFFFFFF gives (int)(255*0.5) = 127
     * per color channel, or 0xFF7F7F7F.
     */
    public static int interpolateColor(float f, int i, int i2) {
        int i3 = (i >> 24) & 255;
        int i4 = (i >> 16) & 255;
        int i5 = (i >> 8) & 255;
        int i6 = i & 255;
        return ((i6 + ((int) (((float) ((i2 & 255) - i6)) * f))) << 0) | ((i3 + ((int) (((float) (((i2 >> 24) & 255) - i3)) * f))) << 24) | ((i4 + ((int) (((float) (((i2 >> 16) & 255) - i4)) * f))) << 16) | ((i5 + ((int) (((float) (((i2 >> 8) & 255) - i5)) * f))) << 8);
    }


    /**
     * Sets the {@code Background drawable} of the view using {@code .setBackground}.
     *
     * @param view       the {@link View} to set the {@code Background} to.
     * @param background the {@link Drawable} to set as the background.
     */

    public static void setBackgroundCompat(View view, Drawable background) {
        view.setBackground(background);
    }

}
