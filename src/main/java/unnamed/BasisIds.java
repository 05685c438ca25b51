package unnamed;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * View ids of the no-WebView screen (layout basis_activity_no_webview).
 */
public final class BasisIds {
    public static final int basis_title_1 = R.id.basis_title_1;
    public static final int basis_title_2 = R.id.basis_title_2;
    public static final int basis_close = R.id.basis_close;
    public static final int basis_install = R.id.basis_install;
}
