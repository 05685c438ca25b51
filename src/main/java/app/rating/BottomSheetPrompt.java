/*
 * Shows one bottom sheet at a time with an icon, a title, a message and accept and decline
 * buttons, and reports showing, accepting and declining as events under the subclass's tracking
 * name. Subclasses supply the content and the accept and dismiss actions through the abstract
 * methods, and usually wrap show with their own conditions. A static flag shared by all instances
 * blocks a second sheet while one is open, and every close path clears it. onDismiss runs when the
 * sheet goes away, unless the positive button was pressed.
 */
package app.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.resources.ResIdsEighth;
import app.resources.ResIdsFifth;
import app.resources.ResIdsFourth;
import app.res2.StringDecoder;
import app.util.AppUtils;
import app.util.EventReporter;

public abstract class BottomSheetPrompt {

    /**
     * This is static, so one open sheet from any subclass makes show return false on every prompt.
     */
    private static boolean sheetShowing = false;

    public boolean show(Context context) {
        if (sheetShowing) {
            return false;
        }

        // Stays false if showing throws, so subclasses record nothing for a sheet that never
        // appeared.
        boolean success = false;

        final BottomSheetDialog sheet = new BottomSheetDialog(context);

        View view = LayoutInflater.from(context).inflate(ResIdsFifth.resId12, null);

        ImageView iconView = view.findViewById(ResIdsFourth.resId5);
        iconView.setImageResource(getIconRes());

        TextView titleView = view.findViewById(ResIdsFourth.resId6);
        titleView.setText(getTitle(context));
        // The title colour is changed only while AppUtils.isServiceOn reports true; otherwise the
        // layout's colour stays.
        if (AppUtils.isServiceOn(context)) {
            titleView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
        }

        TextView messageView = view.findViewById(ResIdsFourth.resId4);
        messageView.setText(getMessage(context));

        Button positiveBtn = view.findViewById(ResIdsFourth.resId2);
        positiveBtn.setText(getPositiveLabel(context));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is set before cancel because cancel leads to the dismiss listener, which
                // must then skip onDismiss.
                accepted = true;
                onAccept(context);
                EventReporter.sendEvent(context, getTrackingName(), StringDecoder.decode("", ""));
                sheet.cancel();
                sheetShowing = false;
            }
        });

        // The decline button only reports and cancels; accepted stays false, so the dismiss
        // listener then calls onDismiss.
        view.findViewById(ResIdsFourth.resId3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.sendEvent(context,getTrackingName(),StringDecoder.decode("", ""));
                sheet.cancel();
                sheetShowing = false;
            }
        });

        // A back press or a tap outside the sheet also cancels it, and this listener clears the
        // flag.
        sheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sheetShowing = false;
            }
        });

        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sheetShowing = false;
                if (!accepted) {
                    BottomSheetPrompt.this.onDismiss(context);
                }
            }
        });

        sheet.setContentView(view);

        // BottomSheetBehavior belongs to the container that setContentView wrapped around the
        // view, so this must come after setContentView.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measuring with spec 0 (unspecified) gives the layout's natural height; using it as the
        // peek height keeps the whole content visible. State 3 is
        // BottomSheetBehavior.STATE_EXPANDED.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(3);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Puts the sheet at the top of the screen, centred horizontally, instead of the default
        // bottom.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        // Catches Error as well as Exception, so any failure while setting the animation or
        // showing leaves the flag cleared and returns false.
        try {

            sheet.getWindow().getAttributes().windowAnimations = ResIdsEighth.resId0;
            sheet.show();

            sheetShowing = true;

            EventReporter.sendEvent(context, getTrackingName(),StringDecoder.decode("", ""));
            success = true;

        } catch (Exception | Error e) {
            e.printStackTrace();
            sheetShowing = false;
        }

        return success;
    }

    /**
     * Kept per instance and never reset, so after one accept this object skips onDismiss on every
     * later dismissal.
     */
    private boolean accepted;

    public abstract void onAccept(Context context);
    public abstract String getPositiveLabel(Context context);
    public abstract CharSequence getMessage(Context context);
    public abstract String getTrackingName();
    public abstract int getIconRes();
    public abstract String getTitle(Context context);
    public abstract void onDismiss(Context context);
}
