/*
 * Notification pass-through for the finished tab. After the integrity and signature checks, it
 * brings DownloadActivity forward at position 1 flagged as a notification click, posts
 * NotifyEvent(1) and finishes. Only then does it log the notify_pop_click event; finish() merely
 * schedules destruction, so this context is still usable for that call.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Analytics;

import org.greenrobot.eventbus.EventBus;

import notification.NotifyEvent;

import integrity.IntegrityGuard;

import app.integrity3.SignatureGuard;

public class ClickNotificationFinishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntegrityGuard.INSTANCE.verify(this);
        SignatureGuard.INSTANCE.verify(this);

        Intent tabIntent = new Intent(this, DownloadActivity.class);
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        tabIntent.putExtra("position", 1);
        tabIntent.putExtra("notifyClick", true);
        startActivity(tabIntent);

        EventBus.getDefault().post(new NotifyEvent(1));

        finish();

        Analytics.sendEventDirect(this, "notify_play_click", "notify_pop_click");
    }
}
