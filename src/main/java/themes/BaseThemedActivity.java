/*
 * Base for activities that apply the dark theme and status bar colours before the frame is
 * created, and that restart themselves when the theme settings change. onCreate records the theme
 * mode and the negated isLightTheme result. onResume compares both with fresh values and calls
 * recreateActivity on any difference. The class also receives record events on the main thread and
 * opens records.
 */
package themes;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.view.WindowManager;

import androidx.core.app.BaseActivity;
import androidx.core.content.ContextCompat;

import app.download2.RecordActions;
import app.event.RecordHolder;
import org.greenrobot.eventbus.Subscribe;
import hd.video.downloader.app.hdvideodownloaderapp.R;

import org.greenrobot.eventbus.ThreadMode;

import video.downloader.hd.activity.MainActivity;

/**
 * Base class of activities which support theme aware
 */
public abstract class BaseThemedActivity extends BaseActivity {

    /**
     * Default theme mode
     */
    protected int themeMode = 1;
    /**
     * Holds the negation of isLightTheme(), captured in onCreate. onResume negates it the same
     * way, so the two values stay comparable.
     */
    private boolean lightTheme;

    @Override
    protected void onCreate(Bundle arg0) {
        // Called before the frame contents be set
        try {
            themeMode = ThemeManager.getInstance().getThemeMode(this);
            lightTheme = !isLightTheme();
            // The dark style is applied whatever themeMode holds.
            setTheme(R.style.Theme_DarkTheme);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ThemeManager.getInstance().getPrimaryDarkColor(this));
            // MainActivity gets a black status bar; every other subclass gets the dark primary
            // colour.
            if (this instanceof MainActivity) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            } else {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_dark_color_primary_dark));
            }
            // Zero clears all system UI flags, including any light-status-bar flag.
            getWindow().getDecorView().setSystemUiVisibility(0);
        } catch (Exception e) {
            // A theming failure is only logged, so the activity still starts with whatever was
            // applied before the failure.
            e.printStackTrace();
        }

        super.onCreate(arg0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordHolder holder) {
        super.onDownloadComplete(holder);
    }


    @Override
    protected void onResume() {
        super.onResume();

        int current = ThemeManager.getInstance().getThemeMode(this);
        boolean light = !isLightTheme();
        // A restart happens when either the theme mode or a subclass's isLightTheme result has
        // changed since onCreate.
        if (themeMode != current || lightTheme != light) {
            recreateActivity();
        }
    }

    @Override
    public void handleRecord(Record r) {
        RecordActions.openRecord(this, r);
    }


    protected boolean isLightTheme() {
        return false;
    }

    protected void recreateActivity() {
        // Reuses the launching intent so its extras survive the restart. The component is set
        // explicitly to the concrete subclass, and the old instance finishes before the new one
        // starts.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(this, getClass()));
        finish();
        startActivity(intent);
    }
}
