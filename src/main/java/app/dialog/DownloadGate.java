package app.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.core.app.BaseSplashActivity;
import androidx.fragment.app.FragmentActivity;

import app.ad.NoCopyrightAdProvider;
import app.lp.status.activity.StatusSaverActivity;
import app.picker.DialogLauncher;
import app.util.AppSettings;
import app.util.EventReporter;
import app.util.RemoteConfig;
import app.util.NoticeHelper;

public class DownloadGate {

    private static DownloadGate instance;
    /**
     * Holds the running countdown; a tick that ends the wait early clears it.
     */
    private CountDownTimer timer;

    private DownloadGate() {
    }

    public static DownloadGate getInstance() {
        if (instance == null) {
            instance = new DownloadGate();
        }
        return instance;
    }

    private void showConfirmDialog(FragmentActivity activity, String url) {
        CopyrightInquiryDialog.getInstance().show(activity, new DialogCallback() {
            @Override
            public void onConfirm() {
                openStatusSaver(activity, url);
            }

            @Override
            public void onCancel() {
            }
        });
        // The flag is saved as soon as the prompt is shown, whatever the user picks, so the next
        // start skips the prompt.
        AppSettings.getInstance(activity).setChecked(true);
        AppSettings.getInstance(activity).save(activity);
    }

    private void openStatusSaver(FragmentActivity activity, String url) {
        String siteName = NoticeHelper.getSiteName(activity, url);
        // A resource string in which a fixed site name is replaced by the name derived from the
        // URL.
        String title = activity.getString(2131820699)
                .replace("YouTube", siteName);
        new DialogLauncher().show(activity, StatusSaverActivity.class, title);
        if (BaseSplashActivity.isNewUser) {
            EventReporter.sendEventDirect(activity, "NewU_not_support_web_name",
                    NoticeHelper.extractHost(url));
            // The link is capped at 98 characters; for example, a 120-character URL sends only its
            // first 98.
            if (url.length() > 98) {
                EventReporter.sendEventDirect(activity, "NewU_not_support_web_link",
                        url.substring(0, 98));
            } else {
                EventReporter.sendEventDirect(activity, "NewU_not_support_web_link", url);
            }
        }
    }

    public void start(FragmentActivity activity, String url) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int mMinSize = AppSettings.getInstance(activity).getMinSize();
        // The prompt is skipped if a minimum size is stored, if the checked flag is set, or if the
        // remote flag is off. Only a min size of 0, an unchecked flag and the remote flag on lead
        // to the ad path.
        if (mMinSize != 0 || AppSettings.getInstance(activity).isChecked() || !RemoteConfig.isFlagV(activity)) {
            openStatusSaver(activity, url);
            return;
        }
        NoCopyrightAdProvider.getInstance().loadNativeAd(activity);
        // The URL itself is the drawer title, and false makes the drawer non-cancelable.
        DownloadProgressDialog.getInstance().show(activity, url, false);
        // The total wait comes from remote config, with a tick every 500 ms.
        timer = new CountDownTimer(RemoteConfig.getIntervalC(activity),
                500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop waiting early once the ad has either loaded or failed
                if (NoCopyrightAdProvider.getInstance().hasAdView()
                        || NoCopyrightAdProvider.getInstance().isLoadFailed()) {
                    cancel();
                    // The field is cleared only if it still points at this timer, so a newer timer
                    // from a later start call is not lost.
                    if (timer == this) {
                        timer = null;
                    }
                    DownloadProgressDialog.getInstance().dismiss();
                    showConfirmDialog(activity, url);
                }
            }

            @Override
            public void onFinish() {
                DownloadProgressDialog.getInstance().dismiss();
                showConfirmDialog(activity, url);
            }
        };
        timer.start();
    }
}
