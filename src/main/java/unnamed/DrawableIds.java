package unnamed;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Drawable ids of the rating star views (com.obrobex.rate.view).
 */
public final class DrawableIds {
    public static final int lib_rate_star = R.drawable.lib_rate_star;
    public static final int lib_rate_shining_right = R.drawable.lib_rate_shining_right;
}
