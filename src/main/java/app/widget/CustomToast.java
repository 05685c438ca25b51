/*
 * Builds Toasts whose view is a single TextView in white text on a rounded box of the given
 * colour, with an optional leading icon and bold text; makeText only delegates to the platform's
 * default toast. The caller still has to call show.
 */
package app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts with the app's own look: a coloured rounded box, optionally with an icon before the text.
 */
public class CustomToast {

    /**
     * @param withIcon   show the icon before the text
     * @param bold       bold text
     */
    public static Toast make(Context context, CharSequence text, Drawable icon, int backgroundColor,
                             int duration, boolean withIcon, boolean bold) {
        Toast toast = new Toast(context);
        TextView view = new TextView(context);
        // 12 dp in pixels for this screen, used as the padding and the corner radius, with half of
        // it as the icon gap; at density 2.0 that is 24 px padding, 24 px radius and a 12 px gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        if (bold) {
            // Keeps the view's current typeface and adds bold to it.
            view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(padding);
        view.setBackground(background);
        // Needs both withIcon and a non-null icon; relative placement puts the icon at the start,
        // which is the right side in right-to-left layouts.
        if (withIcon && icon != null) {
            view.setCompoundDrawablePadding(padding / 2);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
