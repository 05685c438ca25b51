/*
 * Shows one shared bottom drawer that asks whether to resume a download, start or continue
 * playback, or continue browsing, with a native banner ad inside. show builds a DrawerDialog whose
 * layout is bound lazily through bindInquiryView and sends a per-action show event. The yes and
 * close buttons dismiss the drawer and then call the caller's InquiryCallback; yes also logs a
 * per-action click event. The showing flag blocks a second show until it is cleared, and
 * nativeAdLayout is kept so refreshNativeAd can reload the ad into the open drawer.
 */
package app.promo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.util.SettingsStore;
import app.util.Analytics;
import app.util2.Preferences;
import app.ad.InquiryNativeBannerAdProvider;

import reasons.PlayAction;

import app.report.ErrorReporter;

import dialog.DrawerDialog;

public class InquiryDialogManager {

    /**
     * onAction must be implemented, while onClose does nothing by default and is overridden only
     * when needed.
     */
    public static abstract class InquiryCallback {
        public abstract void onAction();

        public void onClose() {
        }
    }

    private static InquiryDialogManager instance;

    /**
     * The instance is created lazily on the first call, and every caller shares it along with its
     * showing, dialog and nativeAdLayout state.
     */
    public static InquiryDialogManager getInstance() {
        if (instance == null) {
            instance = new InquiryDialogManager();
        }
        return instance;
    }

    private LinearLayout nativeAdLayout;
    /**
     * Set when show starts. Cleared by reset, by dismiss while the drawer is still visible or
     * resumed, or when show fails. If the drawer closes any other way, the flag stays true until
     * reset is called.
     */
    private boolean showing;
    private DrawerDialog dialog;

    private InquiryDialogManager() {

    }

    public void reset() {
        showing = false;
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismissAllowingStateLoss();
            showing = false;
        }
    }

    /**
     * Reflects the fragment's state, not the showing flag. A dialog that exists but is neither
     * visible nor resumed counts as not showing.
     */
    public boolean isShowing() {
        return dialog != null && (dialog.isVisible() || dialog.isResumed());
    }

    public synchronized boolean show(FragmentActivity context, PlayAction action, final InquiryCallback callback) {
        // Returns true both when a drawer is already flagged as showing and when the activity is
        // finishing, so true does not always mean a new drawer was opened.
        if (!this.showing && !context.isFinishing()) {
            this.showing = true;
            dialog = DrawerDialog.create(context.getSupportFragmentManager());
            dialog.setLayoutRes(R.layout.dialog_start_inquiry);
            dialog.setDimAmount(0.4f);
            dialog.setOnBindListener(view -> bindInquiryView(context, action, callback, view));
            try {
                dialog.show();
                switch (action) {
                    case RESUME_DOWNLOAD:
                        Analytics.sendEvent(context, "inquiry_popup", "in_download_show");
                        break;
                    case START_PLAY:
                        Analytics.sendEvent(context,
                                "inquiry_popup", "in_play_show");
                        break;
                    case CONTINUE_PLAY:
                        Analytics.sendEvent(context,
                                "inquiry_popup", "in_player_show");
                        break;
                    case CONTINUE_BROWSE:
                        Analytics.sendEvent(context,
                                "inquiry_popup", "in_browser_show");
                        break;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);

            }
            this.showing = false;
        } else {
            return true;
        }
        return false;
    }

    private void bindInquiryView(FragmentActivity context, PlayAction action, InquiryCallback callback, View view) {
        ViewGroup actionGray = view.findViewById(R.id.layout_action_gray);
        ViewGroup yesGray = view.findViewById(R.id.layout_yes_gray);
        ViewGroup closeGray = view.findViewById(R.id.layout_close_gray);
        ViewGroup actionGreen = view.findViewById(R.id.layout_action_green);
        TextView yesGreen = view.findViewById(R.id.tv_yes_green);
        TextView closeGreen = view.findViewById(R.id.tv_close_green);
        ImageView iconView = view.findViewById(R.id.iv_icon);
        TextView titleView = view.findViewById(R.id.tv_title);

        // There are two button styles, and SettingsStore.isEnabled decides which group is visible.
        if (SettingsStore.getInstance(context).isEnabled()) {
            actionGreen.setVisibility(View.VISIBLE);
            actionGray.setVisibility(View.GONE);
        } else {
            actionGreen.setVisibility(View.GONE);
            actionGray.setVisibility(View.VISIBLE);
        }

        switch (action) {
            case RESUME_DOWNLOAD:
                iconView.setImageResource(R.drawable.ic_inquiry_download);
                titleView.setText(context.getString(R.string.resume_downloadjobs));
                break;
            case START_PLAY:
                iconView.setImageResource(R.drawable.ic_inquiry_play_icon);
                titleView.setText(context.getString(R.string.continue_playing));
                break;
            case CONTINUE_PLAY:
                iconView.setImageResource(R.drawable.ic_inquiry_continue_play);
                titleView.setText(context.getString(R.string.continue_last_plays));
                break;
            case CONTINUE_BROWSE:
                iconView.setImageResource(R.drawable.ic_inquiry_browse_icon);
                titleView.setText(context.getString(R.string.continue_browsing));
                break;
        }

        yesGray.setOnClickListener((view1) -> {
            onYesClicked(callback, action, context, view1);
        });
        // The green buttons forward to the gray groups with performClick, so both styles run the
        // same yes and close handlers.
        yesGreen.setOnClickListener((view1) -> {
            clickYesGroup(yesGray, view1);
        });
        closeGray.setOnClickListener((view1) -> {
            onCloseClicked(callback, view1);
        });

        closeGreen.setOnClickListener((view1) -> {
            clickCloseGroup(closeGray, view1);
        });

        nativeAdLayout = view.findViewById(R.id.native_ad_layout);
        if (Preferences.isAskBgAd(context)) {
            nativeAdLayout.setBackgroundResource(R.drawable.bg_0df4f5fa_16dp);
        }

        // setOnClickListener(null) still marks the root as clickable, so taps on the sheet
        // background are consumed and do nothing.
        view.findViewById(R.id.layout_root).setOnClickListener(null);

        InquiryNativeBannerAdProvider.getInstance().showAdInto(context, nativeAdLayout);
    }

    private void onCloseClicked(InquiryCallback callback, View view){
        dismiss();
        if (callback != null) {
            callback.onClose();
        }
    }

    private static void clickCloseGroup(ViewGroup closeGray, View view) {
        closeGray.performClick();
    }

    /**
     * Dismisses first, which clears showing when the drawer is visible. It then runs the callback
     * and logs the click event for the action.
     */
    private void onYesClicked(InquiryCallback callback, PlayAction action, FragmentActivity context, View view) {
        dismiss();
        if (callback != null) {
            callback.onAction();
        }
        switch (action) {
            case RESUME_DOWNLOAD:
                Analytics.sendEvent(context, "inquiry_popup", "in_download_click");
                break;
            case START_PLAY:
                Analytics.sendEvent(context, "inquiry_popup", "in_play_click");
                break;
            case CONTINUE_PLAY:
                Analytics.sendEvent(context, "inquiry_popup", "in_player_click");
                break;
            case CONTINUE_BROWSE:
                Analytics.sendEvent(context, "inquiry_popup", "in_browser_click");
                break;
        }
    }

    private static void clickYesGroup(ViewGroup yesGray, View view) {
        yesGray.performClick();
    }

    /**
     * Reloads the ad only when a drawer has been bound and is still visible or resumed.
     */
    public void refreshNativeAd(Activity context){
        if (nativeAdLayout != null && isShowing()) {
            InquiryNativeBannerAdProvider.getInstance().showAdInto(context, nativeAdLayout);
        }
    }
}
