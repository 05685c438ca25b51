/*
 * The builder setters store the layout, dim amount and bind listener in fields, and show() adds
 * the fragment through the manager passed to create. When the framework builds the dialog,
 * onCreateDialog drops the title bar and onCreateView inflates the layout and hands it to the
 * listener. onStart then pins the window to the bottom edge at full width with the chosen dim.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog fragment shown as a full-width drawer at the bottom of the screen. Either a subclass
 * gives the content in onCreateView, or create(..) + setLayoutRes(..) + setOnBindListener(..)
 * + show() build one from a layout.
 */
public class DrawerDialog extends DialogFragment {

    public interface OnBindListener {
        void onBind(View view);
    }

    /**
     * Set only by create. show() relies on it, so a dialog made any other way must be shown with
     * show(manager, tag).
     */
    private FragmentManager fragmentManager;
    private int layoutRes;
    /**
     * The window dim behind the drawer, applied in onStart. It stays 0.5 unless setDimAmount
     * changes it.
     */
    private float dimAmount = 0.5f;
    private OnBindListener bindListener;

    public static DrawerDialog create(FragmentManager fragmentManager) {
        DrawerDialog dialog = new DrawerDialog();
        dialog.fragmentManager = fragmentManager;
        return dialog;
    }

    public DrawerDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public DrawerDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public DrawerDialog setOnBindListener(OnBindListener listener) {
        this.bindListener = listener;
        return this;
    }

    public void show() {
        show(fragmentManager, "DrawerDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 0 means no layout was set, so the base DialogFragment, or a subclass override, supplies
        // the content.
        if (layoutRes == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(layoutRes, container, false);
        // Runs on every inflate, so the bindings are redone whenever the view is recreated.
        if (bindListener != null) {
            bindListener.onBind(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so gravity, width and dim are applied again each
        // time the dialog starts.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(dimAmount);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set. The fragment sets its view as
        // the dialog content only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
