/*
 * Shows AlertDialogs and, when a remote flag is on, gives them a tinted background and caps their
 * width at the screen width minus side margins. buildDialog creates the dialog from a builder and
 * passes it to showDialog. The two-argument forms choose the tint from AppUtils.isServiceOn.
 * getScreenSize takes the cached fields when both are positive and otherwise asks the default
 * display.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.report.ErrorReporter;
import app.res2.StringDecoder;
import app.resources.ResIdsFirst;
import app.resources.ResIdsSecond;
import app.resources.ResIdsThird;

public class DialogUtils {

    /**
     * getScreenSize uses these only when both are above zero; this class does not assign them.
     */
    public static int cachedHeight;
    public static int cachedWidth;

    /**
     * Reads the dimension resource with the given id, already scaled to pixels, and rounds it to
     * the nearest int.
     */
    public static int dpToPx(Context context, int i) {
        return Math.round(context.getResources().getDimension(i));
    }

    private static Drawable getDialogBackground(Context context, boolean z) {
        Drawable drawable = ContextCompat.getDrawable(context, ResIdsThird.resId0);
        // mutate keeps the tint from changing other users of the same drawable resource.
        drawable.mutate();
        DrawableCompat.setTint(drawable, z ? ContextCompat.getColor(context, ResIdsFirst.resId0) : ContextCompat.getColor(context, ResIdsFirst.resId7));
        return drawable;
    }

    public static int[] getScreenSize(Context context) {
        int i = cachedWidth;
        if (i > 0) {
            int i2 = cachedHeight;
            if (i2 > 0) {
                return new int[]{i, i2};
            }
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode("", ""));
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return new int[]{point.x, point.y};
    }

    public static void limitDialogWidth(Context context, Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // The preferred width is capped at the screen width minus two side margins; for example,
        // 400 px preferred with 24 px margins stays 400 on a 1080 px screen but becomes 312 on a
        // 360 px screen.
        int passed = dpToPx(context, ResIdsSecond.resId0);
        int horizons = dpToPx(context, ResIdsSecond.resId1);
        int width = getScreenSize(context)[0] - (horizons * 2);
        if (passed > width) {
            passed = width;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // -2 is WRAP_CONTENT, so the height follows the content.
            window.setLayout(passed, -2);
        }
    }

    
    public static AlertDialog buildDialog(Context context, AlertDialog.Builder builder) {
        return buildDialog(context, builder, AppUtils.isServiceOn(context));
    }

    
    public static AlertDialog buildDialog(Context context, AlertDialog.Builder builder, boolean styleChoice) {
        AlertDialog create = builder.create();
        showDialog(context, create, styleChoice);
        return create;
    }

    
    public static void showDialog(Context context, AlertDialog dialog) {
        showDialog(context, dialog, AppUtils.isServiceOn(context));
    }

    
    public static void showDialog(Context context, AlertDialog dialog, boolean styleChoice) {
        // Null or already showing dialogs are left alone, so repeated calls show a dialog once.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // Without the flag or a window, the dialog is shown unstyled.
        if (!RemoteConfig.isFlagAU(context) || dialog.getWindow() == null) {
            dialog.show();
            return;
        }
        try {
            dialog.getWindow().setBackgroundDrawable(getDialogBackground(context, styleChoice));
            dialog.show();
           limitDialogWidth(context, dialog);
        } catch (Exception e) {
            // A styling failure is reported, and the dialog is still shown unless show had already
            // succeeded.
            ErrorReporter.getInstance().report(context, e);
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
        }
    }
}
