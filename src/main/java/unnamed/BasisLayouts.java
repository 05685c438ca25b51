package unnamed;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Layout id of the no-WebView screen.
 */
public final class BasisLayouts {
    public static final int basis_activity_no_webview = R.layout.basis_activity_no_webview;
}
