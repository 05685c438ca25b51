package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Looper;

import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;

import androidx.appcompat.view.menu.PlayItem;
import androidx.appcompat.widget.XVideoView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The player screen: a PlayerActivity started the way RecordActions starts MyPlayerActivity (title, PlayItem list,
 * start index) plays through PlayerPage, XVideoView and MediaPlayerAdapter (media3 ExoPlayer).
 *
 * Robolectric has no video decoder, so the "downloaded videos" here are small PCM WAV files, which
 * ExoPlayer plays without a codec. Robolectric also draws no frames, so a TextureView never gets
 * its SurfaceTexture on its own; the tests hand one over as the platform does on the first draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerActivityTest {
    /**
     * A host that does not take errors, so PlayerPage shows its own fallback view (the app's
     * host, Host, is tested in its own package once it builds).
     */
    public static class Host extends PlayerActivity {
        final ArrayList<String> reports = new ArrayList<>();

        @Override
        public boolean reportError(long recordId, String reason) {
            reports.add("error " + recordId);
            return false;
        }

        @Override
        public void reportProgress(long recordId, int playTime) {
            reports.add("progress " + recordId + " " + playTime);
        }

        @Override
        public void reportPlaying(long recordId) {
            reports.add("playing " + recordId);
        }

        @Override
        public boolean isPlayerEnabled() {
            return true;
        }

        @Override
        public String getAnalyticsPageName() {
            return "PlayPage";
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMissingFileReachesTheErrorPath() throws Exception {
        File missing = new File(folder.getRoot(), "gone.mp4");
        ArrayList<PlayItem> items = playlist(missing);
        Host activity = start(items, 0, null).get();
        XVideoView videoView = activity.findViewById(R.id.video_view);

        deliverSurface(videoView);
        // The player's error reaches PlayerPage, which reports it to the activity and shows its
        // fallback view when the activity does not take the error.
        waitUntil(() -> activity.findViewById(R.id.error_view) != null);
        assertTrue(activity.reports.contains("error 1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        assertFalse(videoView.isPlaying());
    }

    private ActivityController<Host> start(ArrayList<PlayItem> items, int index, Bundle saved) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Host.class);
        intent.putExtra("nfm4Tugj", "downloads");
        intent.putParcelableArrayListExtra("hyfaY85R", items);
        intent.putExtra("usk31vfX", index);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class, intent);
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    private static ArrayList<PlayItem> playlist(File... files) {
        ArrayList<PlayItem> items = new ArrayList<>();
        long id = 1;
        for (File file : files) {
            PlayItem item = new PlayItem();
            item.path = file.getAbsolutePath();
            item.title = file.getName().replaceFirst("\\..*$", "");
            item.id = id++;
            items.add(item);
        }
        return items;
    }

    private static void deliverSurface(XVideoView videoView) {
        TextureView renderView = (TextureView) videoView.getChildAt(0);
        renderView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
    }

    /** ExoPlayer works on its own thread; the main looper is run until its events arrive. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertTrue("condition not reached", condition.call());
    }

}
