/*
 * Decides whether a rating bottom sheet may appear and, if allowed, shows it with two actions.
 * maybeShowPrompt needs a positive last-update value from AppSettings before it calls
 * showIfEligible. showIfEligible checks a retention state, a show counter and the time of the last
 * showing, all kept in AppSettings and limited by RemoteConfig. After a successful show it stores
 * the current time, increments the counter and saves, so later calls see the new limits. One
 * button hands off to RatingPrompt and the other reports to the PageLoadListener.
 */
package app.rating;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.BaseSplashActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.callback.PageLoadListener;
import app.res2.StringDecoder;
import app.resources.ResIdsFifth;
import app.resources.ResIdsFourth;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.EventReporter;
import app.util.RatingPrompt;
import app.util.RemoteConfig;

public class RatePromptSheet {

    private boolean showIfEligible(final Context context, final PageLoadListener clickListener, String pageUrl, boolean rateRigidly) {
        if (context != null && clickListener != null) {
            final BottomSheetDialog dialog;
            // Retention is worked out only while it is 0, meaning unset: it becomes 2 when getType
            // reaches RemoteConfig's count A, otherwise 1. For example, type 3 against a limit of
            // 3 gives 2.
            if (AppSettings.getInstance(context).getRetention() == 0) {
                AppSettings.getInstance(context).setRetention(AppSettings.getInstance(context).getType() >= RemoteConfig.getCountA(context) ? 2 : 1);
            }

            // Retention 2 blocks the sheet for good. The next check stops it once getPollInterval
            // reaches RemoteConfig's count C, for example after 3 shows with a limit of 3.
            if (AppSettings.getInstance(context).getRetention() == 2) {
                return false;
            } else if (AppSettings.getInstance(context).getPollInterval() >= RemoteConfig.getCountC(context)) {
                return false;
            } else if (AppSettings.getInstance(context).getSizeLimit() == 0L && rateRigidly) {
                return false;
            } else if (System.currentTimeMillis() - AppSettings.getInstance(context).getSizeLimit() < 86400000L) {
                // shown less than a day ago
                return false;
            } else {
                dialog = new BottomSheetDialog(context);
                View sheetView = LayoutInflater.from(context).inflate(ResIdsFifth.sheetLayout, null);
                TextView cancelText = sheetView.findViewById(ResIdsFourth.resId6);
                if(AppUtils.isServiceOn(context)){
                    cancelText.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
                }

                // The first action closes this sheet and opens RatingPrompt with a decoded prefix
                // followed by pageUrl, then reports an event.
                sheetView.findViewById(ResIdsFourth.resId7).setOnClickListener(v->{
                    dialog.dismiss();
                    RatingPrompt myDialog = new RatingPrompt();
                    myDialog.showWithMessage(context, clickListener, StringDecoder.decode("", "") + pageUrl);
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", "") , StringDecoder.decode("", ""));
                });
                // The second action closes the sheet and passes code 5 and the prefixed pageUrl to
                // the listener.
                sheetView.findViewById(ResIdsFourth.resId8).setOnClickListener(v->{
                    dialog.dismiss();
                    clickListener.onLoaded(context, 5, StringDecoder.decode("", "") + pageUrl);
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", "") , StringDecoder.decode("", "") );
                });
                dialog.setContentView(sheetView);
                View mView = (View) sheetView.getParent();
                final BottomSheetBehavior mBehavior = BottomSheetBehavior.from(mView);
                // Both measure specs of 0 are UNSPECIFIED, so the peek height equals the sheet's
                // natural height.
                sheetView.measure(0, 0);
                mBehavior.setPeekHeight(sheetView.getMeasuredHeight());
                // State 3 is BottomSheetBehavior.STATE_EXPANDED, which opens the sheet fully.
                mBehavior.setState(3);

                // This relies on setContentView having placed the sheet in a CoordinatorLayout
                // parent, so it must come after that call.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mView.getLayoutParams();
                params.gravity = 49;// 49 = Gravity.TOP | Gravity.CENTER_HORIZONTAL
                mView.setLayoutParams(params);
                try {
                    // If show fails, the method returns false before the time or counter change,
                    // so a failed attempt does not count against the limits.
                    dialog.show();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    // The bookkeeping runs only after a successful show. Errors here still return
                    // true, because the sheet is already visible.
                    AppSettings.getInstance(context).setSizeLimit(System.currentTimeMillis());
                    AppSettings.getInstance(context).setPollInterval(AppSettings.getInstance(context).getPollInterval() + 1);
                    AppSettings.getInstance(context).save(context);
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", "") , StringDecoder.decode("", ""));
                    // Both branches return true; new users only get an extra event.
                    if(BaseSplashActivity.isNewUser){
                        EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        return true;
                    }else{
                        return true;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    public boolean maybeShowPrompt(Context context, PageLoadListener clickListener, boolean rateRigidly){
        // A last-update value of zero or less skips every check and returns false.
        if(AppSettings.getInstance(context).getLastUpdate() > 0L){
            return showIfEligible(context, clickListener, StringDecoder.decode("", ""), rateRigidly);
        }
        return false;
    }

}
