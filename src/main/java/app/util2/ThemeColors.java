/*
 * Resolves theme colors and tints drawables. Color attributes are read through a styled-attributes
 * lookup keyed by the data field of a shared static TypedValue. Icon tinting picks the dark or
 * light icon color resource by the day flag and applies it in SRC_IN mode to a mutated drawable.
 */
package app.util2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public class ThemeColors {

    private static final TypedValue typedValue = new TypedValue();

    public static int resolveColorAttr(Context context, int attrResId) {
        int value;
        int[] attr = new int[]{attrResId};
        TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, attr);
        // An attribute that resolves to no color yields 0, which is fully transparent.
        value = typedArray.getColor(0, 0);
        typedArray.recycle();
        return value;
    }

    public static int getDarkIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_dark_icon_color_primary);
    }

    public static int getLightIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_light_icon_color_primary);
    }

    public static int getPrimaryColor(Context context) {
        return resolveColorAttr(context, R.attr.colorPrimary);
    }

    public static Drawable tintDrawable(Context context, int id, boolean day) {
        int color = day ? getDarkIconColor(context) : getLightIconColor(context);
        Drawable drawable = getDrawable(context, id);
        // Mutating first gives this drawable its own state, so the color filter does not reach
        // other drawables loaded from the same resource.
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static int getContrastColor(boolean isTransparent) {
        // The mask keeps the RGB bits and sets alpha to 0x80, so true gives 0x80FFFFFF
        // (half-transparent white) and false gives 0x80000000 (half-transparent black).
        return (isTransparent ? 0xFFFFFFFF : 0xFF000000) & 0x80FFFFFF;
    }


    private static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
