/*
 * Base activity that keeps the app's locale, event bus registration, connectivity handling and
 * download-complete notices in one place for its subclasses. onCreate registers the activity with
 * the default EventBus, applies the stored locale and tracks the screen; onDestroy unregisters it.
 * onResume registers a connectivity receiver and onPause unregisters it, so network broadcasts
 * arrive only while the screen is in the foreground. The receiver ignores the first broadcast
 * after each registration and, for later ones, posts a NetworkChangedEvent and may resume
 * downloads. The Wi-Fi tips drawer and the completion snackbar both depend on AppSettings state,
 * and the snackbar action hands the record to the subclass through handleRecord.
 */
package androidx.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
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

import app.event.NetworkChangedEvent;
import app.event.RecordHolder;
import app.report.ErrorReporter;
import app.util.Analytics;
import app.util.AppSettings;
import app.util.DownloadScheduler;
import app.util.LocaleUtils;
import app.util.NetworkUtils;
import app.util.NoticeHelper;
import app.util.RemoteConfig;
import app.widget.CustomToast;
import dialog.DrawerDialog;
import hd.video.downloader.app.hdvideodownloaderapp.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Last orientation seen by onConfigurationChanged; it starts as portrait, so a first change to
     * landscape counts as a change.
     */
    int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    NetworkStateReceiver networkReceiver;
    /**
     * Static, so every BaseActivity instance shares it: onResume sets it true, onPause sets it
     * false, and onDownloadComplete reads it to choose between a snackbar and a toast.
     */
    public static boolean isResumed = false;
    // 跳过注册广播后收到的第一次网络变化
    private boolean skipNetworkEvent;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an orientation change reapplies the locale; for example, portrait to landscape
        // reapplies it, while other configuration changes that keep landscape skip it.
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;

            LocaleUtils.setLocale(this, AppSettings.getInstance(this).getIndex());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check stops a second register call for the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        LocaleUtils.setLocale(this, AppSettings.getInstance(this).getIndex());

        Analytics.trackScreen(this,this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {

        // Each step of onPause has its own try block, so a failure in super.onPause is reported
        // and the receiver is still unregistered.
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }

        try {

            isResumed = false;
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // currently registered, for example when registration failed in onResume; the catch
            // reports it instead of crashing.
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
            isResumed = true;

            // The flag must be set before registering, because registering for the sticky
            // connectivity broadcast delivers the current state at once, and that delivery should
            // not count as a change.
            skipNetworkEvent = true;

            registerNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * One receiver instance is reused across resume and pause cycles, so the same object that
     * onPause unregisters is the one registered here.
     */
    public void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Non-static inner class: it reads and clears the enclosing activity's skipNetworkEvent flag.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Trace: onResume sets the flag true; the first broadcast posts nothing and clears it;
            // the next broadcast posts NetworkChangedEvent and, if auto-resume is enabled and some
            // network is up, resumes downloads.
            if (!skipNetworkEvent) {
                EventBus.getDefault().post(new NetworkChangedEvent());

                if (RemoteConfig.isAutoResumeEnabled(context)) {
                    if (NetworkUtils.isAnyNetworkConnected(context)) {

                        DownloadScheduler.getInstance().resume(context);
                    }
                }
            }
            // This runs after every broadcast, so only the first one after each registration is
            // skipped.
            skipNetworkEvent = false;

        }
    }

    /**
     * The drawer appears only when the remote flag is on, the stored setting is off, and Wi-Fi is
     * not connected; in every other case the listener's onContinue runs at once. The listener may
     * be null.
     */
    public void showWifiTipsIfNeeded(final BaseActivity.WifiTipsListener listener) {
        if (RemoteConfig.isWifiTipsEnabled(this)
                && !AppSettings.getInstance(this).isEnabled() &&
                !NetworkUtils.isWifiConnected(this)) {

            final DrawerDialog drawer = DrawerDialog.create(getSupportFragmentManager());
            drawer.setLayoutRes(R.layout.wifi_tips_drawer);
            drawer.setDimAmount(0.4f);
            drawer.setOnBindListener(new DrawerDialog.OnBindListener() {
                @Override
                public void onBind(View contentView) {


                    contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel leaves the stored setting off, so the drawer can appear again
                            // on the next call.
                            drawer.dismissAllowingStateLoss();

                            if (listener != null) {
                                listener.onCancel();
                            }

                        }
                    });

                    contentView.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawer.dismissAllowingStateLoss();

                            // The choice is saved before the callback, so later calls skip the
                            // drawer and go straight to onContinue.
                            AppSettings.getInstance(BaseActivity.this).setEnabled(true);
                            AppSettings.getInstance(BaseActivity.this).save(BaseActivity.this);

                            if (listener != null) {
                                listener.onContinue();
                            }
                        }
                    });

                    // A tap on the drawer's root layout only dismisses it, and neither listener
                    // method is called.
                    contentView.findViewById(R.id.wifi_tips_drawer).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawer.dismissAllowingStateLoss();
                        }
                    });

                }
            });
            // If show throws, the error is reported and neither onContinue nor onCancel runs.
            try {
                drawer.show();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(this, e);


            }
        } else {

            if (listener != null) {
                listener.onContinue();
            }

        }
    }

    public interface WifiTipsListener{
        void onContinue();

        void onCancel();
    }

    /**
     * 下载完毕后的弹出提示，并让用户选择打开操作
     */
    public void onDownloadComplete(final RecordHolder event) {

        // A null event or a null record produces no notice.
        if (event != null && event.record != null) {

            // Resumed: a snackbar is shown. Not resumed and SDK 21 or higher: nothing is shown.
            // Not resumed and below SDK 21: the toast in the else branch is shown.
            if (isResumed || Build.VERSION.SDK_INT >= 21) {

                if (isResumed) {

                    try {

                        View parent = findViewById(android.R.id.content);
                        // Without a content view there is no snackbar parent, so the method
                        // returns and no toast is shown.
                        if (parent == null) {
                            return;
                        }

                        int playTextId = R.string.play_now;

                        final String download_complete = getString(R.string.download_complete);


                        // Type 2 gets the "play now" label and the movie icon below; every other
                        // type gets "open".
                        if (event.record.getType() != 2) {
                            playTextId = R.string.action_open;
                        }
                        SpannableString span = null;
                        // Example: a file name "a.mp4" gives "a.mp4\n" followed by the completion
                        // text, which starts at index 6.
                        String str = event.record.getFileName() + "\n" + download_complete;

                        span =
                                new SpannableString(str);

                        try {
                            // The completion text is coloured from its first index to its end, and
                            // the file-name prefix is drawn at 1.2 times the normal size.
                            int start = str.indexOf(download_complete);
                            int end = start + download_complete.length();

                            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snackbar_text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            span.setSpan(new RelativeSizeSpan(1.2f), 0, event.record.getFileName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The snackbar is made with empty text because its TextView is filled with
                        // the styled span below.
                        Snackbar bar = Snackbar.make(parent, "", Snackbar.LENGTH_LONG);

                        bar.setAction(playTextId, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Each tap lowers the stored count by one, never below zero, and
                                // saves it before handleRecord runs.
                                int i = AppSettings.getInstance(BaseActivity.this).getCount();
                                if (i > 0) {
                                    i--;
                                    AppSettings.getInstance(BaseActivity.this).setCount(i);
                                    AppSettings.getInstance(BaseActivity.this).save(BaseActivity.this);
                                }

                                handleRecord(event.record);

                            }
                        });

                        bar.getView().setBackgroundColor(getResources().getColor(R.color.snackbar_background_color));
                        // This looks up the Material snackbar's own text and action views so the
                        // layout can be adjusted; a missing view throws and leads to the toast
                        // fallback.
                        TextView text = (TextView) bar.getView().findViewById(
                                R.id.snackbar_text);
                        int padding = NoticeHelper.dpToPx(12);
                        text.setPadding(padding, padding, 0, padding);
                        text.setText(span);
                        text.setMaxLines(10);


                        Button mAction = (Button) bar.getView().findViewById(R.id.snackbar_action);
                        // A minimum width of 0 lets the action button shrink to its label plus the
                        // 12dp padding.
                        mAction.setMinimumWidth(0);
                        mAction.setPadding(padding, padding, padding, padding);

                        Drawable drawable = null;
                        switch (event.record.getType()) {
                            case 4:
// 音频
                                drawable = ContextCompat.getDrawable(this, R.drawable.common_audiotrack_24dp);
                                break;
                            case 2:
// 视频
                                drawable = ContextCompat.getDrawable(this, R.drawable.common_movie_24dp);
                                break;
                            case 3:
// 图片
                                drawable = ContextCompat.getDrawable(this, R.drawable.common_image_24dp);
                                break;
                            case 7:
// 文档
                                drawable = ContextCompat.getDrawable(this, R.drawable.common_description_24dp);
                                break;
                            case 6:
// 压缩文件
                                drawable = ContextCompat.getDrawable(this, R.drawable.common_archive_24dp);
                                break;
                            case 5:
// 安装包
                                drawable = ContextCompat.getDrawable(this, R.drawable.common_android_24dp);
                                break;
                            default:
// 其他
                                drawable = ContextCompat.getDrawable(this, R.drawable.common_help_24dp);
                                break;
                        }

                        // mutate keeps the colour filter from changing other drawables that share
                        // this resource's state.
                        drawable.mutate();
                        drawable.setColorFilter(getResources().getColor(R.color.snackbar_image_color), PorterDuff.Mode.SRC_ATOP);
                        // setCompoundDrawablesRelative draws with the bounds already set on the
                        // drawable, so intrinsic bounds are set first.
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());


                        text.setCompoundDrawablePadding(NoticeHelper.dpToPx(10));
                        text.setCompoundDrawablesRelative(drawable, null, null, null);

                        bar.show();


                    } catch (Exception e) {
                        // Any failure while building or showing the snackbar is reported, and a
                        // toast with the file name is shown instead.
                        e.printStackTrace();
                        ErrorReporter.getInstance().report(this, e);

                        CustomToast.make(this, getString(R.string.downloaded,
                                event.record.getFileName()),
                                null, getResources().getColor(
                                        R.color.toast_finish), Toast.LENGTH_LONG, false, true).show();
                    }


                }


            } else {
                // Reached only when no activity is resumed and the SDK is below 21.
                CustomToast.make(this, getString(R.string.downloaded,
                        event.record.getFileName()),
                        null, getResources().getColor(
                                R.color.toast_finish), Toast.LENGTH_LONG, false, true).show();
            }

        }
    }

    /**
     * Called when the user taps the completion snackbar's action, after the stored count has been
     * updated.
     */
    public abstract void handleRecord(Record record);

}
