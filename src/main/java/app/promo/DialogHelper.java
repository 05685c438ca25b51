/*
 * Builds and sizes the app's simple dialogs: a list of selectable options and a single-line text
 * prompt. Both show an AlertDialog and then pass it to limitDialogWidth. That method caps the
 * window width at a dimension resource or at the screen width minus side padding, whichever is
 * smaller. List dialogs take DialogOption objects and drop the disabled ones before display. A tap
 * runs the chosen option's onSelect and then dismisses the dialog.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class DialogHelper {

    /**
     * Receives the text field's contents only when the positive button is pressed.
     */
    public interface TextInputCallback {
        void onTextEntered(String query);
    }

    /**
     * Width is min(dialog_max_size, screen width minus 2 × dialog_padding). For example, a max of
     * 400 px, a 360 px screen and 16 px padding give 360 − 32 = 328 px. Height stays WRAP_CONTENT,
     * and nothing changes if the dialog has no window.
     */
    public static void limitDialogWidth(Context context, Dialog dialog) {
        int maxSize = Math.round(context.getResources().getDimension(R.dimen.dialog_max_size));
        int padding = Math.round(context.getResources().getDimension(R.dimen.dialog_padding));
        int screenSize = AppUtils.getScreenWidth(context) - padding * 2; // 2 paddings: left/right.
        if (maxSize > screenSize) {
            maxSize = screenSize;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(maxSize, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void showListDialogById(final Activity context, int titleStringId, DialogOption... optionsValue) {
        String title = context.getString(titleStringId);
        showListDialog(context, title, optionsValue);
    }

    public static void showListDialog(final Activity context, String titleValue, final DialogOption... optionsValue) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        ListView dialogList = dialogView.findViewById(R.id.dialog_list);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        // Only enabled options are kept. The adapter rows are filled from this same list in the
        // same order, so a row position maps straight to its option.
        List<DialogOption> options = new ArrayList<>(1);
        for (DialogOption option : optionsValue) {
            if (option.isEnabled()) {
                options.add(option);
            }
        }
        for (DialogOption item : options) {
            adapter.add(context.getString(item.getTitleRes()));
        }
        // A null or empty title leaves the layout's own title text untouched.
        if (!TextUtils.isEmpty(titleValue)) {
            dialogTitle.setText(titleValue);
        }

        dialogList.setAdapter(adapter);
        dialogList.setDivider(null);
        builder.setView(dialogView);

        final Dialog dialog = builder.show();
        limitDialogWidth(context, dialog);
        final List<DialogOption> finalOptions = options;
        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // which indexes the filtered list, not the original varargs, so hidden options
                // never shift the mapping. The option runs before the dialog is dismissed.
                finalOptions.get(which).onSelect();
                dialog.dismiss();
            }
        });
    }

    public static void showEditTextDialog(Activity context, int titleRes, int hintRes, String defaultValue,
                                   int positiveButtonRes, final TextInputCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        final EditText editText = dialogView.findViewById(R.id.dialog_edit_text);
        editText.setHint(hintRes);

        if (defaultValue != null) {
            editText.setText(defaultValue);
        }

        // Only the positive button is wired, and callback must be non-null by the time it is
        // pressed.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onTextEntered(editText.getText().toString());
            }
        };

        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(dialogView)
                .setPositiveButton(positiveButtonRes, onClickListener)
                .show();
        limitDialogWidth(context, dialog);
    }

    public static abstract class DialogOption {
        private final int titleRes;
        private boolean enabled = true;

        protected DialogOption(int titleRes) {
            this.titleRes = titleRes;
        }

        /**
         * This constructor is package-private, so only classes in app.promo can create an option
         * that starts disabled and is left out of list dialogs.
         */
        DialogOption(int titleRes, boolean enabled) {
            this(titleRes);
            this.enabled = enabled;
        }

        private int getTitleRes() {
            return titleRes;
        }

        private boolean isEnabled() {
            return enabled;
        }

        /**
         * Performs an action connected to this option.
         */
        public abstract void onSelect();
    }
}
