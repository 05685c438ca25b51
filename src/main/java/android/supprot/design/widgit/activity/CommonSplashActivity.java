package android.supprot.design.widgit.activity;

import android.os.Handler;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.ImageItem;
import unnamed.SettingsStore;

public abstract class CommonSplashActivity extends AppCompatActivity {

    boolean started = false;

    private final int MSG_WAIT_AD = 0;
    private final int MSG_TIMEOUT = 1;
    private final int MSG_START = 2;

    Handler handler;

    boolean shouldEnter;

    public CommonSplashActivity() {
        handler = new SplashHandlerCallback(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SettingsStore.getInstance(this).getSplashState() == 0) {
            if (SettingsStore.getInstance(this).isNewUser() && SettingsStore.getInstance(this).getInstallTime() <= 0) {
                SettingsStore.getInstance(this).setSplashType(getSplashType());
            } else {
                SettingsStore.getInstance(this).setSplashType(-1);
            }
            SettingsStore.getInstance(this).save(this);
        }
        if (shouldEnter) {
            enterApp();
        }
    }

    public synchronized void enterApp() {
        if (started) {
            return;
        }
        SettingsStore.getInstance(this).setEnterCount(SettingsStore.getInstance(this).getEnterCount() + 1);
        SettingsStore.getInstance(this).save(this);
        started = true;
        handler.sendEmptyMessageDelayed(MSG_START, 100);
    }

    public void loadSplash(long delayTime, ArrayList<ImageItem> selectedItems) {
        if (AdManager.getInstance().isLoading()) {
            handler.sendEmptyMessageDelayed(MSG_WAIT_AD, 1000);
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, delayTime);
        if (AdManager.getInstance().isReady(this)) {
            AdManager.getInstance().show(this, selectedItems, new AdLoadListener(this));
        }
    }

    public abstract Class getMainClass();

    public abstract int getSplashType();
}
