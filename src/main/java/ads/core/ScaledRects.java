/*
 * Keeps size, bounds, padding and margin each as a raw rectangle paired with a scaled copy. Every
 * setter stores the raw values and immediately rescales all four edges through NoticeHelper.dpToPx
 * via scaleRect; the getters return only the scaled rectangles.
 */
package ads.core;

import android.graphics.Rect;

import app.util.NoticeHelper;

public class ScaledRects {

    public final Rect sizeRaw = new Rect();
    public final Rect sizeScaled = new Rect();

    public final Rect boundsRaw = new Rect();
    public final Rect boundsScaled = new Rect();

    public final Rect paddingRaw = new Rect();
    public final Rect paddingScaled = new Rect();

    public final Rect marginRaw = new Rect();
    public final Rect marginScaled = new Rect();

    /**
     * Converts each edge on its own, so the result's width and height come from converted edges
     * rather than from converting the width itself. result may be the same object as rect, because
     * all four arguments are computed before set runs.
     */
    public static void scaleRect(Rect rect,
                                 Rect result) {
        result.set(
                NoticeHelper.dpToPx(rect.left), NoticeHelper.dpToPx(rect.top),
                NoticeHelper.dpToPx(rect.right), NoticeHelper.dpToPx(rect.bottom)
        );
    }

    public static ScaledRects create() {
        return new ScaledRects();
    }

    /**
     * Returns the stored Rect itself, so changing it alters this object's scaled bounds until the
     * next setBounds; the other getters behave the same way.
     */
    public Rect getBounds() {
        return boundsScaled;
    }

    public void setSize(int width, int height) {
        // Size always starts at the origin: setSize(100, 50) stores raw (0, 0, 100, 50), and the
        // scaled rect holds each of those edges converted.
        sizeRaw.set(0, 0, width, height);
        scaleRect(sizeRaw, sizeScaled);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        boundsRaw.set(left, top, right, bottom);
        scaleRect(boundsRaw, boundsScaled);
    }

    public Rect getPadding() {
        return paddingScaled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingRaw.set(left, top, right, bottom);
        scaleRect(paddingRaw, paddingScaled);
    }

    public Rect getMargin() {
        return marginScaled;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        marginRaw.set(left, top, right, bottom);
        scaleRect(marginRaw, marginScaled);
    }

    public Rect getSize() {
        return sizeScaled;
    }
}
