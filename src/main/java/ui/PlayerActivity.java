package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.PlayItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import analytics.Analytics;
import app.AppContextHolder;
import app.player.page.PlayerPage;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import util.AdType;

/**
 * Full-screen host of PlayerPage. It reads the playlist extras ("hyfaY85R" list of PlayItem,
 * "nfm4Tugj" title, "usk31vfX" start index), restores the saved item and position, plays the item
 * and forwards the activity lifecycle to the page. Subclasses receive the page's reports.
 */
public abstract class PlayerActivity extends AppCompatActivity {

    /**
     * The speed picked on the speed panel. Static, so a page built later starts with it.
     */
    public static float playSpeed = 1.0f;

    /**
     * Local broadcast XMediaButtonReceiver sends media-button events as.
     */
    public static final String ACTION_MEDIA_BUTTON = "lqeuoilkljvvoaso";

    private PlayerPage page;
    private boolean initialized;
    /**
     * -1 means the play timer is not running.
     */
    private long playStartTime = -1;
    private long totalPlayTime;

    private final BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (page == null || event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    page.onToggle();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    page.onPlay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    page.onPauseRequest();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    page.onNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    page.onPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    page.onStop();
                    break;
                default:
                    break;
            }
        }
    };

    /** The page reports an error; false makes it show its fallback view. */
    public abstract boolean reportError(long recordId, String reason);

    /** The page reports how far (percent) the item was watched. */
    public abstract void reportProgress(long recordId, int playTime);

    /** The page started playing the item. */
    public abstract void reportPlaying(long recordId);

    public abstract boolean isPlayerEnabled();

    public abstract String getAnalyticsPageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextHolder.set(this);
        setContentView(R.layout.activity_player);
        initFromIntent(savedInstanceState);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mediaButtonReceiver, new IntentFilter(ACTION_MEDIA_BUTTON));
    }

    /**
     * With no intent, or a missing or empty playlist, the activity finishes and shows a toast.
     */
    private void initFromIntent(Bundle savedState) {
        Intent intent = getIntent();
        ArrayList<PlayItem> playList = intent == null ? null : intent.<PlayItem>getParcelableArrayListExtra("hyfaY85R");
        String playListTitle = intent == null ? null : intent.getStringExtra("nfm4Tugj");
        int currentPlayItem = intent == null ? -1 : intent.getIntExtra("usk31vfX", -1);

        if (playList == null || playList.isEmpty()) {
            finish();
            showMessage(R.string.player_small_problem);
            return;
        }
        initialized = true;
        setKeepAwake(true);

        // A missing (-1) or out-of-range index plays the first item.
        if (currentPlayItem < 0 || currentPlayItem >= playList.size()) {
            currentPlayItem = 0;
        }

        // Restored state, when present, picks the item and position; the item is chosen after
        // the restore so its path, title and position belong together.
        boolean restored = false;
        int startPos = -1;
        if (savedState != null && savedState.containsKey("jfkvof1")) {
            restored = true;
            startPos = savedState.getInt("jfkvof1", 0);
            int restoredPlayItem = savedState.getInt("jfkonkf2", -1);
            if (restoredPlayItem >= 0 && restoredPlayItem < playList.size()) {
                currentPlayItem = restoredPlayItem;
            }
        }
        final PlayItem curVideo = playList.get(currentPlayItem);
        if (!restored) {
            // A resume position counts only when it lies before the end.
            startPos = curVideo.progressBytes > 0 && curVideo.progressBytes < curVideo.size - 100
                    ? (int) curVideo.progressBytes : 0;
        }

        page = new PlayerPage(this, new AdType());
        page.setPlaylist(playListTitle, playList, currentPlayItem);
        page.setOrientation(PreferenceManager.getDefaultSharedPreferences(this).getInt("xuWEdsJa", 0));
        page.setTitle(curVideo.title);
        page.setSavedPosition(curVideo.id);
        page.setVideoPath(curVideo.path);
        page.setSeekPosition(Math.max(startPos, 0));
        page.startPlayback();

        // Offers "start over" only on a fresh start that does not begin at 0.
        if (startPos > 0 && !restored) {
            final String path = curVideo.path;
            showAction(page.getTouchArea(), R.string.player_resume_hint, getString(R.string.player_start_over),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (page != null) {
                                page.onResumeItem(path);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.track(getAnalyticsPageName(), "PageView");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!initialized) {
            return;
        }
        // Orientation is released only when the activity is leaving.
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (page != null) {
            page.onPause();
        }
        releaseWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaButtonReceiver);
        if (page != null) {
            page.onDestroyView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The page gets the back press first; the activity finishes only if it is not consumed.
        if (page != null && page.onBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (page != null && page.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (page != null) {
            page.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (page != null) {
            page.onSaveState(outState);
        }
    }

    /**
     * True when another app handed the video in (ACTION_VIEW) rather than the app's own list.
     */
    public boolean isExternalLaunch() {
        return getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction());
    }

    public void setKeepAwake(boolean keepScreenOn) {
        // Skipped while finishing, so the window flag is not changed on the way out.
        if (!isFinishing()) {
            Window window = getWindow();
            if (window != null) {
                if (keepScreenOn) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * Starts the play timer; a second start while running keeps the original start time.
     */
    public void acquireWakeLock() {
        if (playStartTime == -1) {
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops the play timer and adds the elapsed time to the total.
     */
    public void releaseWakeLock() {
        if (playStartTime != -1) {
            totalPlayTime += System.currentTimeMillis() - playStartTime;
            playStartTime = -1;
        }
    }

    public void showMessage(int strRes) {
        Toast.makeText(this, strRes, Toast.LENGTH_SHORT).show();
    }

    public void showAction(View anchor, int msgRes, String actionText, View.OnClickListener listener) {
        Snackbar.make(anchor, msgRes, Snackbar.LENGTH_LONG).setAction(actionText, listener).show();
    }
}
