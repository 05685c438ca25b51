package android.supprot.design.widgit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import app.report.ErrorReporter;
import unnamed.AnalyticsHelper;
import unnamed.DownloadResult;
import unnamed.MediaItem;
import unnamed.NetworkChangedEvent;
import unnamed.PermissionChecker;
import unnamed.SettingsStore;
import unnamed.StringDecoder;
import unnamed.ThemeHelper;
import unnamed.ToastHelper;
import unnamed.WifiHelper;
import unnamed.WifiTipsDrawer;
import app.util.NoticeHelper;
import unnamed.color;
import unnamed.id;
import unnamed.layout;
import unnamed.string;

public abstract class BaseActivity extends AppCompatActivity {

    public static boolean isForeground;

    private boolean hasNetworkEvent;

    public interface ActionCallback {
        void onConfirm();

        void onCancel();
    }

    NetworkStateReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ThemeHelper.apply(this, SettingsStore.getInstance(this).getTheme());
        AnalyticsHelper.logScreen(this, getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
        try {
            isForeground = false;
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
        try {
            isForeground = true;
            hasNetworkEvent = true;
            registerNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    public void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
        }
        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction(StringDecoder.decode(""));
        registerReceiver(networkReceiver, dataFilter);
    }

    public abstract void openItem(MediaItem mediaItem);

    public void onDownloadComplete(DownloadResult result) {
        if (null == result || null == result.mediaItem) {
            return;
        }
        if (!isForeground && Build.VERSION.SDK_INT < 21) {
            ToastHelper.makeToast(this,
                    getString(string.downloaded, result.mediaItem.getName()),
                    null,
                    getResources().getColor(color.toast_finish),
                    Toast.LENGTH_LONG, false, true
            ).show();
            return;
        }
        if (!isForeground) {
            return;
        }
        try {
            View view = findViewById(android.R.id.content);
            if (view == null) {
                return;
            }

            // Type 2 is a video, which can be played directly
            int text;
            if (result.mediaItem.getType() == 2) {
                text = string.play_now;
            } else {
                text = string.action_open;
            }
            String textStr = getString(string.download_complete);
            String message = result.mediaItem.getName() + "\n" + textStr;
            SpannableString spannableString = new SpannableString(message);
            try {
                int first = message.indexOf(textStr);
                int last = first + textStr.length();
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(color.snackbar_text_color)), first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, result.mediaItem.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
            snackbar.setAction(text, new SnackbarActionListener(this, result));
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(color.snackbar_background_color));
            TextView textView = snackbarView.findViewById(id.snackbar_text);
            int padding = NoticeHelper.dpToPx(12);
            textView.setPadding(padding, padding, 0, padding);
            textView.setText(spannableString);
            textView.setMaxLines(10);
            Button button = snackbarView.findViewById(id.snackbar_action);
            button.setMinimumWidth(0);
            button.setPadding(padding, padding, padding, padding);
            Drawable drawable;
            switch (result.mediaItem.getType()) {
                case 2:
                    drawable = ContextCompat.getDrawable(this, unnamed.drawable.common_movie_24dp);
                    break;
                case 3:
                    drawable = ContextCompat.getDrawable(this, unnamed.drawable.common_image_24dp);
                    break;
                case 4:
                    drawable = ContextCompat.getDrawable(this, unnamed.drawable.common_audiotrack_24dp);
                    break;
                case 5:
                    drawable = ContextCompat.getDrawable(this, unnamed.drawable.common_android_24dp);
                    break;
                case 6:
                    drawable = ContextCompat.getDrawable(this, unnamed.drawable.common_archive_24dp);
                    break;
                case 7:
                    drawable = ContextCompat.getDrawable(this, unnamed.drawable.common_description_24dp);
                    break;
                default:
                    drawable = ContextCompat.getDrawable(this, unnamed.drawable.common_help_24dp);
            }
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(color.snackbar_image_color), PorterDuff.Mode.SRC_ATOP);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawablePadding(NoticeHelper.dpToPx(10));
            textView.setCompoundDrawablesRelative(drawable, null, null, null);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
            ToastHelper.makeToast(this,
                    getString(string.downloaded, result.mediaItem.getName()),
                    null,
                    getResources().getColor(color.toast_finish),
                    Toast.LENGTH_LONG, false, true
            ).show();
        }
    }

    public void showWifiTips(final ActionCallback callback) {
        if (!PermissionChecker.isWifiTipsEnabled(this) || SettingsStore.getInstance(this).isWifiTipsDismissed() || WifiHelper.isWifiConnected(this)) {
            if (callback != null) {
                callback.onConfirm();
            }
            return;
        }
        final WifiTipsDrawer drawer = WifiTipsDrawer.newInstance(getSupportFragmentManager());
        drawer.setLayoutRes(layout.wifi_tips_drawer);
        drawer.setDimAmount(0.4f);
        drawer.setListener(new WifiTipsListener(this, drawer, callback));
        try {
            drawer.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast delivered right after registering is skipped
            if (!hasNetworkEvent) {
                EventBus.getDefault().post(new NetworkChangedEvent());
            }
            hasNetworkEvent = false;
        }
    }
}
