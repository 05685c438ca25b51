/*
 * Handles a notification tap as a pass-through screen. It requests storage permission and runs the
 * tamper check. It then brings DownloadActivity forward on tab 0, the in-progress list, flagged as
 * a notification click, posts NotifyEvent(0) on the default EventBus and closes itself at once.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.tamper.TamperGuard;

import app.download2.StoragePermissions;

import org.greenrobot.eventbus.EventBus;

import notification.NotifyEvent;

public class ClickNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoragePermissions.checkAndRequestPermission(this, null);

        TamperGuard.INSTANCE.verifyIntegrity(this);

        Intent tabIntent = new Intent(this, DownloadActivity.class);
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        tabIntent.putExtra("position", 0);
        tabIntent.putExtra("notifyClick", true);
        startActivity(tabIntent);

        EventBus.getDefault().post(new NotifyEvent(0));

        finish();
    }
}
