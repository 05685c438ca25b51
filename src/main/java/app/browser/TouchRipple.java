package app.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Touch feedback for a list row: a ripple over a transparent background.
 */
public class TouchRipple extends RippleDrawable {

    public TouchRipple(Context context) {
        super(ColorStateList.valueOf(0x33FFFFFF), null, new ColorDrawable(Color.WHITE));
    }
}
