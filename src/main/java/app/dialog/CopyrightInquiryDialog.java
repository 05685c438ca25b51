/*
 * Shows a drawer that asks the user a yes-or-close question above a native ad slot, and passes the
 * answer to a DialogCallback. One shared instance keeps the current drawer, its ad container and
 * the callback. Each show call replaces all three, so only the latest callback gets button clicks.
 * The ad is placed when the layout binds, and refreshAd can place it again while the drawer is
 * visible. Both buttons dismiss the drawer first, then notify the callback.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.ad.NoCopyrightAdProvider;
import dialog.DrawerDialog;
import app.report.ErrorReporter;
import app.util.RemoteConfig;

public class CopyrightInquiryDialog {

    /**
     * Created lazily by getInstance, with no locking.
     */
    private static CopyrightInquiryDialog instance;
    private DrawerDialog dialog;
    private LinearLayout adContainer;
    /**
     * The click handlers read this field when clicked, so a later show call changes which callback
     * an earlier drawer's buttons reach.
     */
    private DialogCallback callback;

    private CopyrightInquiryDialog() {
    }

    public static CopyrightInquiryDialog getInstance() {
        if (instance == null) {
            instance = new CopyrightInquiryDialog();
        }
        return instance;
    }

    private void dismissDialog() {
        // A failure while dismissing is only logged, so the click handler still goes on to notify
        // the callback.
        try {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentActivity activity, DialogCallback callback) {
        this.callback = callback;
        dialog = DrawerDialog.create(activity.getSupportFragmentManager());
        dialog.setLayoutRes(R.layout.dialog_no_copyright_inquiry);
        dialog.setDimAmount(0.4f);
        dialog.setOnBindListener(new DrawerDialog.OnBindListener() {
            @Override
            public void onBind(View view) {
                adContainer = view.findViewById(R.id.native_ad_layout);
                // When the remote flag is on, the ad slot gets a different background; otherwise
                // the layout's own background stays.
                if (RemoteConfig.isFlagS(activity)) {
                    adContainer.setBackgroundResource(R.drawable.bg_0df4f5fa_16dp);
                }
                NoCopyrightAdProvider.getInstance().showAdInto(activity, adContainer);
                // The drawer body gets a handler that does nothing, so taps on it are consumed
                // here.
                view.findViewById(R.id.layout_root)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                view.findViewById(R.id.layout_close)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                if (CopyrightInquiryDialog.this.callback != null) {
                                    CopyrightInquiryDialog.this.callback.onCancel();
                                }
                            }
                        });
                view.findViewById(R.id.layout_yes)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                if (CopyrightInquiryDialog.this.callback != null) {
                                    CopyrightInquiryDialog.this.callback.onConfirm();
                                }
                            }
                        });
            }
        });
        // A failure to show is logged and reported but not rethrown, and in that case neither
        // callback method fires.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    public void refreshAd(Activity activity) {
        // The container stays null until the first bind, so a call before any drawer is laid out
        // does nothing.
        if (adContainer == null) {
            return;
        }
        if (dialog.isVisible()) {
            NoCopyrightAdProvider.getInstance().showAdInto(activity, adContainer);
        }
    }
}
