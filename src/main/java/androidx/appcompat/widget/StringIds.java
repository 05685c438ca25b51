package androidx.appcompat.widget;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * String ids ZoeUtils shows in its reinstall dialog.
 */
final class StringIds {
    static final int reinstall_tip = R.string.reinstall_tip;
    static final int action_ok = R.string.action_ok;
    static final int action_cancel = R.string.action_cancel;
}
