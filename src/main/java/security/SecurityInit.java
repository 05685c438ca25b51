package security;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Security set-up at application start: on Android 9+ a WebView may not share its data
 * directory between processes, so a process other than the main one (the app also runs the
 * downloader in its own process) gets its own WebView data directory, named after the process.
 */
public final class SecurityInit {

    private SecurityInit() {
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName) && !TextUtils.equals(processName, context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName.replace(':', '_'));
            }
        }
    }
}
