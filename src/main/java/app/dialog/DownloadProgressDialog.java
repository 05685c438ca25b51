/*
 * Keeps one progress drawer at a time, with a title and a native ad slot. show does nothing while
 * a drawer is visible or resumed. dismiss closes it and drops both references, so the next show
 * builds a fresh drawer.
 */
package app.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import dialog.DrawerDialog;
import app.report.ErrorReporter;

public class DownloadProgressDialog {

    private DrawerDialog dialog;
    private LinearLayout adContainer;
    private static DownloadProgressDialog instance;

    private DownloadProgressDialog() {
    }

    public static DownloadProgressDialog getInstance() {
        if (instance == null) {
            instance = new DownloadProgressDialog();
        }
        return instance;
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismissAllowingStateLoss();
        }
        // Cleared even when the drawer is not showing, so a drawer that never became visible or
        // resumed is dropped rather than kept.
        dialog = null;
        adContainer = null;
    }

    public boolean isShowing() {
        // A drawer counts as showing only when it is visible or resumed; one that was created but
        // never shown does not count.
        return dialog != null && (dialog.isVisible() || dialog.isResumed());
    }

    public void show(FragmentActivity activity, final String title, final boolean cancelable) {
        if (isShowing()) {
            return;
        }
        dialog = DrawerDialog.create(activity.getSupportFragmentManager());
        dialog.setLayoutRes(R.layout.download_progress_drawer);
        dialog.setDimAmount(0.4f);
        dialog.setCancelable(cancelable);
        dialog.setOnBindListener(new DrawerDialog.OnBindListener() {
            @Override
            public void onBind(View view) {
                TextView titleView = view.findViewById(R.id.title);
                titleView.setText(title);
                adContainer = view.findViewById(R.id.native_ad_layout);
                // Tapping the drawer layout dismisses it only when cancelable is set, matching
                // setCancelable above.
                if (cancelable) {
                    view.findViewById(R.id.download_drawer_layout)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                }
            }
        });
        // A failure is logged and reported; the field still holds the drawer, which isShowing then
        // reports as not showing.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
    }
}
