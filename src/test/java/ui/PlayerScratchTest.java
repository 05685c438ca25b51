package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.widget.TextView;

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
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The player job: MyPlayerActivity started the way RecordActions starts it (title, PlayItem list,
 * start index) plays through PlayerPage, XVideoView and MediaPlayerAdapter (media3 ExoPlayer).
 *
 * Robolectric has no video decoder, so the "downloaded videos" here are small PCM WAV files, which
 * ExoPlayer plays without a codec. Robolectric also draws no frames, so a TextureView never gets
 * its SurfaceTexture on its own; the tests hand one over as the platform does on the first draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerScratchTest {
    public static class MyPlayerActivity extends PlayerActivity {
        @Override public boolean reportError(long id, String r) { return false; }
        @Override public void reportProgress(long id, int t) { }
        @Override public void reportPlaying(long id) { }
        @Override public boolean isPlayerEnabled() { return true; }
        @Override public String getAnalyticsPageName() { return "Test"; }
    }


    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsTheFirstItemPausesAndMovesToTheNext() throws Exception {
        MyPlayerActivity activity = start(playlist(wav("first.wav"), wav("second.wav")), 0, null).get();
        XVideoView videoView = activity.findViewById(R.id.video_view);
        assertEquals("first", title(activity));

        deliverSurface(videoView);
        waitUntil(videoView::isPlaying);

        System.out.println("DBG before click " + videoView.isPlaying());
        activity.findViewById(R.id.play_pause).performClick();
        System.out.println("DBG after click " + videoView.isPlaying());
        idle();
        System.out.println("DBG after idle " + videoView.isPlaying());
        assertFalse(videoView.isPlaying());
        assertFalse(videoView.getMediaPlayer().isPlaying());

        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals("second", title(activity));
        deliverSurface(videoView);
        try { waitUntil(videoView::isPlaying); } catch (Throwable t) {
            java.lang.reflect.Field cs = XVideoView.class.getDeclaredField("currentState"); cs.setAccessible(true);
            java.lang.reflect.Field ts = XVideoView.class.getDeclaredField("targetState"); ts.setAccessible(true);
            java.lang.reflect.Field sh = XVideoView.class.getDeclaredField("surfaceHolder"); sh.setAccessible(true);
            System.out.println("DBG cs=" + cs.get(videoView) + " ts=" + ts.get(videoView) + " mp=" + videoView.getMediaPlayer() + " sh=" + sh.get(videoView) + " children=" + videoView.getChildCount() + " err=" + activity.findViewById(R.id.error_view));
            throw t;
        }
    }

    @Test
    public void aMissingFileReachesTheErrorPath() throws Exception {
        File missing = new File(folder.getRoot(), "gone.mp4");
        ArrayList<PlayItem> items = playlist(missing);
        MyPlayerActivity activity = start(items, 0, null).get();
        XVideoView videoView = activity.findViewById(R.id.video_view);

        deliverSurface(videoView);
        // The page's error listener reports to the activity; the fallback view shows when the
        // activity does not take the error.
        waitUntil(() -> activity.findViewById(R.id.error_view) != null
                || activity.getSupportFragmentManager().getFragments().size() > 0);
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void mediaButtonBroadcastPausesPlayback() throws Exception {
        MyPlayerActivity activity = start(playlist(wav("first.wav"), wav("second.wav")), 0, null).get();
        XVideoView videoView = activity.findViewById(R.id.video_view);
        deliverSurface(videoView);
        waitUntil(videoView::isPlaying);

        // What XMediaButtonReceiver forwards for a media button press.
        Intent pressed = new Intent(PlayerActivity.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(pressed);
        idle();
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void thePickedSpeedIsAppliedToTheNextItem() throws Exception {
        MyPlayerActivity activity = start(playlist(wav("first.wav"), wav("second.wav")), 0, null).get();
        XVideoView videoView = activity.findViewById(R.id.video_view);
        deliverSurface(videoView);
        waitUntil(videoView::isPlaying);

        activity.findViewById(R.id.speed).performClick();
        activity.findViewById(R.id.speed_2_portrait).performClick();
        activity.findViewById(R.id.speed_2_landscape).performClick();
        assertEquals("2.0x", ((TextView) activity.findViewById(R.id.speed)).getText().toString());

        activity.findViewById(R.id.next).performClick();
        idle();
        deliverSurface(videoView);
        waitUntil(videoView::isPlaying);
        assertEquals(2.0f, videoView.getPlaySpeed(), 0f);
    }

    @Test
    public void savedStatePicksTheSavedItem() throws Exception {
        Bundle saved = new Bundle();
        saved.putInt("jfkvof1", 0);
        saved.putInt("jfkonkf2", 1);
        MyPlayerActivity activity = start(playlist(wav("first.wav"), wav("second.wav")), 0, saved).get();
        assertEquals("second", title(activity));
    }

    private ActivityController<MyPlayerActivity> start(ArrayList<PlayItem> items, int index, Bundle saved) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyPlayerActivity.class);
        intent.putExtra("nfm4Tugj", "downloads");
        intent.putParcelableArrayListExtra("hyfaY85R", items);
        intent.putExtra("usk31vfX", index);
        ActivityController<MyPlayerActivity> controller = Robolectric.buildActivity(MyPlayerActivity.class, intent);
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

    private static String title(MyPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static void deliverSurface(XVideoView videoView) {
        TextureView renderView = (TextureView) videoView.getChildAt(0);
        renderView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Two seconds of a 8 kHz mono 16-bit tone. */
    private File wav(String name) throws Exception {
        int rate = 8000;
        int samples = rate * 20;
        int dataLength = samples * 2;
        ByteBuffer buffer = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLength);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (Math.sin(i / 10.0) * 8000));
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        return file;
    }
}
