/*
 * Supplies theme colours and tinted icons for the app's theme modes: mode 1 selects the dark
 * resources and any other value selects the light ones. Every getter reads the mode through
 * getThemeMode, which also rewrites the stored setting to 1, so the dark variant is always
 * returned. A lazily created singleton serves all callers.
 */
package themes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.util.AppSettings;
import hd.video.downloader.app.hdvideodownloaderapp.R;

public class ThemeManager {

    private static ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
            instance.init();
        }
        return instance;
    }

    public int getContentColor(Context context) {
        if (getThemeMode(context) == 1) {
            return ContextCompat.getColor(context, R.color.theme_dark_content_color);
        }
        return ContextCompat.getColor(context, R.color.theme_light_content_color);

    }

    public int getAccentColor(Context context) {
        // In dark mode the accent colour comes from the dark primary colour resource.
        if (getThemeMode(context) == 1) {
            return ContextCompat.getColor(context, R.color.theme_dark_color_primary);
        }
        return ContextCompat.getColor(context, R.color.theme_light_color_accent);
    }

    public int getPrimaryDarkColor(Context context) {
        if (getThemeMode(context) == 1) {
            return ContextCompat.getColor(context, R.color.theme_dark_color_primary_dark);
        }
        return ContextCompat.getColor(context, R.color.theme_light_color_primary);
    }

    public int getTabIconColor(Context context) {
        if (getThemeMode(context) == 1) {
            return ContextCompat.getColor(context, R.color.theme_dark_tab_icon);
        }
        return ContextCompat.getColor(context, R.color.theme_light_tab_icon);
    }

    public void init() {
    }

    // The stored mode is always reset to the dark theme (1).
    public int getThemeMode(Context context) {
        // The setting is written and saved only when it differs from 1, so repeated calls do not
        // touch storage again.
        if (AppSettings.getInstance(context)
                .getTotal() != 1) {
            AppSettings.getInstance(context).setTotal(1);
            AppSettings.getInstance(context).save(context);
        }
        return AppSettings.getInstance(context).getTotal();
    }

    public Drawable getTintedIcon(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);

        // A resId with no drawable fails at once with an exception instead of returning null.
        if (drawable == null) {
            throw new RuntimeException("Object must not be null");
        }
        if (getThemeMode(context) == 1) {
            // SRC_IN paints the colour over the drawable's opaque pixels and keeps its alpha
            // shape.
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.theme_dark_icon_color_deep), PorterDuff.Mode.SRC_IN);
            return drawable;
        }
        drawable.setColorFilter(ContextCompat.getColor(context, R.color.theme_light_icon_color_deep), PorterDuff.Mode.SRC_IN);

        return drawable;
    }
}
