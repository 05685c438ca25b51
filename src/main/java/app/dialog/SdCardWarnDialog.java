/*
 * Builds an alert dialog from a custom layout whose warning text is formatted with the app name.
 * Close and cancel only dismiss it. Confirm dismisses it and then calls the listener given to
 * setListener, if there is one. The listener is read when clicked, so setting it after show still
 * takes effect.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public class SdCardWarnDialog {

    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Inflated with no parent; the dialog gets the view through setView below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.sdcard_warn, null);
        TextView tvWarnContent = rootView.findViewById(R.id.tv_warn_content);
        String appName = context.getString(R.string.app_name);
        String content = context.getString(2131821302, appName);
        tvWarnContent.setText(content);
        rootView.findViewById(R.id.iv_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        rootView.findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        rootView.findViewById(R.id.tv_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        dialog.setView(rootView);
        dialog.show();
    }

    /**
     * Only confirm is reported; close and cancel give no callback.
     */
    public interface ConfirmListener {

        void onConfirm();
    }
}
