/*
 * Shows a modal text-input dialog whose confirm button stays disabled until the trimmed input is
 * non-empty, then passes the trimmed text to an InputCallback and dismisses. The dialog is built
 * and shown first, because the EditText and both buttons are looked up from the shown dialog
 * before listeners are attached to them. The soft keyboard is requested visible while the field
 * has focus and is hidden again on any dismissal. If any setup step throws, the callback receives
 * an empty string instead.
 */
package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ids.DialogLabelIds;
import app.ids.DialogTextIds;
import app.ids.ViewIds;

public class InputDialogHelper {

    public interface InputCallback {
        void onInput(String text);
    }

    public void show(Context context, InputCallback callback) {
        try {
            // Both button listeners are null here because click handling is set directly on the
            // buttons after show(), which replaces the dialog's default click handling.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(DialogLabelIds.titleId))
                    .setView(DialogTextIds.messageHintId)
                    .setPositiveButton(context.getString(DialogLabelIds.positiveLabelId), null)
                    .setNegativeButton(context.getString(android.R.string.cancel), null)
                    .show();
            // setView is given a layout resource, so the EditText exists only after show()
            // inflates it; looking it up before show() would find nothing.
            final EditText editText = dialog.findViewById(ViewIds.editTextId);
            editText.requestFocus();

            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            final View negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Starts disabled because the field is empty when the dialog opens; the watcher below
            // turns it on.
            positiveButton.setEnabled(false);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimming keeps the button disabled for whitespace-only input such as "   ".
                    String input = s.toString().trim();
                    positiveButton.setEnabled(!TextUtils.isEmpty(input));
                }
            });

            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });

            // Runs on every dismissal, whether from the buttons, the back key or a touch outside,
            // so the keyboard never outlives the dialog.
            dialog.setOnDismissListener(dialog1 -> {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            });

            positiveButton.setOnClickListener(v -> {
                if (callback != null) {
                    // The button is enabled only while the trimmed text is non-empty, so a confirm
                    // always delivers at least one non-whitespace character.
                    callback.onInput(editText.getText().toString().trim());
                }
                dialog.dismiss();
            });

            negativeButton.setOnClickListener(v -> dialog.dismiss());

            // requestFocus ran before the focus listener was attached and so did not trigger it;
            // the keyboard mode is applied here for that initial focus.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Normal confirmation never yields an empty string, so an empty result here means
            // setup failed.
            if (callback != null) {
                callback.onInput("");
            }
        }
    }
}
