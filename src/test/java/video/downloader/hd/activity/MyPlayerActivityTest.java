/*
 * Drives MyPlayerActivity end to end under Robolectric. It plays generated WAV files through the
 * player, switches items, pauses from the on-screen button and from a media-button broadcast,
 * checks that a chosen speed carries over to the next item, and checks that saved state decides
 * which item is shown. A missing file is also played, so that the failure reaches the activity's
 * play-error dialog. The test first hands a surface to the render view and then runs the main
 * looper until ExoPlayer's events arrive. It also replaces AudioTrack's shadow so that playback
 * advances at the track's sample rate instead of all at once.
 */
package video.downloader.hd.activity;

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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.PlayItem;
import androidx.appcompat.widget.XVideoView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import android.supprot.design.widgit.vo.Record;
import app.database.RecordDao;
import com.tencent.mmkv.MMKV;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import ui.PlayerActivity;

/**
 * The player job: MyPlayerActivity started the way RecordActions starts it (title, PlayItem list,
 * start index) plays through PlayerPage, XVideoView and MediaPlayerAdapter (media3 ExoPlayer).
 *
 * Robolectric has no video decoder, so the "downloaded videos" here are small PCM WAV files, which
 * ExoPlayer plays without a codec. Robolectric also draws no frames, so a TextureView never gets
 * its SurfaceTexture on its own; the tests hand one over as the platform does on the first draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {MyPlayerActivityTest.RealTimeAudioTrack.class})
public class MyPlayerActivityTest {

    /**
     * Robolectric's AudioTrack counts every written frame as played at once, so a whole file
     * would play within one step of the player's loop. This one plays at the track's sample rate
     * on the (Robolectric) clock, as a device does.
     */
    @Implements(AudioTrack.class)
    public static class RealTimeAudioTrack extends ShadowAudioTrack {
        /**
         * Robolectric injects the shadowed AudioTrack here, so its real sample rate can be read.
         */
        @RealObject
        private AudioTrack track;
        /**
         * A value of -1 means play has never been called. After that, it holds the clock time of
         * the first play.
         */
        private long playStartMs = -1;

        @Implementation
        @Override
        protected void play() {
            super.play();
            // The start time is set only on the first play; later play calls keep the original
            // time.
            if (playStartMs < 0) {
                playStartMs = SystemClock.uptimeMillis();
            }
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Before playback starts, no frames count as played.
            if (playStartMs < 0) {
                return 0;
            }
            // This counts the frames due by now, as elapsed milliseconds times frames per second
            // divided by 1000. For example, 500 ms at 8000 Hz gives 4000 frames.
            long played = (SystemClock.uptimeMillis() - playStartMs) * track.getSampleRate() / 1000;
            // The result is capped at the frames the base shadow reports, so the position never
            // runs ahead of what was written.
            return (int) Math.min(super.getPlaybackHeadPosition(), played);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // MMKV must be initialized before the activity uses it, as the application does at startup.
    @Before
    public void setUp() {
        // As the application does at start.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void playsTheFirstItemPausesAndMovesToTheNext() throws Exception {
        MyPlayerActivity activity = start(playlist(wav("first.wav"), wav("second.wav")), 0, null).get();
        XVideoView videoView = activity.findViewById(R.id.video_view);
        // Each title is the file name without its extension, as playlist builds it.
        assertEquals("first", title(activity));

        // Playback cannot start until the render view has a surface; without this step, isPlaying
        // would never become true.
        deliverSurface(videoView);
        waitUntil(videoView::isPlaying);

        activity.findViewById(R.id.play_pause).performClick();
        idle();
        assertFalse(videoView.isPlaying());
        // Both the view and its underlying player are checked, so the pause must reach the player
        // and not only the view's own state.
        assertFalse(videoView.getMediaPlayer().isPlaying());

        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals("second", title(activity));
        // After the switch to the next item, a surface is handed over again before the test waits
        // for playback.
        deliverSurface(videoView);
        waitUntil(videoView::isPlaying);
    }

    @Test
    public void aMissingFileReachesTheErrorPath() throws Exception {
        // A finished download whose file is gone; its link is not a web link, so no size check.
        Record record = new Record();
        // The comment above applies to these fields: none of the values set here is a web link.
        record.setRawText("gone");
        record.setTitle("content://downloads/gone.mp4");
        record.setFileName("https://example.invalid/watch");
        // The record is stored, so the activity can find it by id when the error is reported.
        long id = RecordDao.getInstance().insertRecord(RuntimeEnvironment.getApplication(), record);
        ArrayList<PlayItem> items = playlist(new File(folder.getRoot(), "gone.mp4"));
        // The playlist item takes the stored record's id; otherwise it would keep id 1 from
        // playlist.
        items.get(0).id = id;
        MyPlayerActivity activity = start(items, 0, null).get();
        XVideoView videoView = activity.findViewById(R.id.video_view);

        deliverSurface(videoView);
        // The player's error reaches PlayerPage, which reports it to the activity; the activity
        // looks the record up and shows its play-error dialog.
        waitUntil(() -> playErrorDialog(activity) != null);
        // The error leaves the view in a non-playing state.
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
        // sendBroadcastSync delivers the broadcast to its receivers before it returns; the idle
        // call that follows runs any work they posted.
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
        // Both the portrait and the landscape 2x controls are clicked. After that, the speed label
        // must read 2.0x.
        activity.findViewById(R.id.speed_2_portrait).performClick();
        activity.findViewById(R.id.speed_2_landscape).performClick();
        assertEquals("2.0x", ((TextView) activity.findViewById(R.id.speed)).getText().toString());

        activity.findViewById(R.id.next).performClick();
        idle();
        deliverSurface(videoView);
        waitUntil(videoView::isPlaying);
        // The new item plays at the speed picked for the previous one, not at a reset speed.
        assertEquals(2.0f, videoView.getPlaySpeed(), 0f);
    }

    @Test
    public void savedStatePicksTheSavedItem() throws Exception {
        Bundle saved = new Bundle();
        // The saved bundle holds 0 and 1 under the activity's own keys.
        saved.putInt("jfkvof1", 0);
        saved.putInt("jfkonkf2", 1);
        MyPlayerActivity activity = start(playlist(wav("first.wav"), wav("second.wav")), 0, saved).get();
        // The intent asks for item 0, but the shown title is that of the second file, so the saved
        // values decide which item is shown.
        assertEquals("second", title(activity));
    }

    private ActivityController<MyPlayerActivity> start(ArrayList<PlayItem> items, int index, Bundle saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPlayerActivity.class);
        intent.putExtra("nfm4Tugj", "downloads");
        intent.putParcelableArrayListExtra("hyfaY85R", items);
        intent.putExtra("usk31vfX", index);
        // setup runs create, start and resume. The saved Bundle, when one is given, is passed to
        // onCreate as the restored state.
        ActivityController<MyPlayerActivity> controller = Robolectric.buildActivity(MyPlayerActivity.class, intent);
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    private static ArrayList<PlayItem> playlist(File... files) {
        ArrayList<PlayItem> items = new ArrayList<>();
        long id = 1;
        for (File file : files) {
            PlayItem item = new PlayItem();
            item.path = file.getAbsolutePath();
            // The regex strips everything from the first dot onward, so "first.wav" becomes
            // "first" and "a.b.wav" becomes "a".
            item.title = file.getName().replaceFirst("\\..*$", "");
            // Ids count up from 1 in playlist order.
            item.id = id++;
            items.add(item);
        }
        return items;
    }

    private static View playErrorDialog(MyPlayerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The play-error dialog is recognised by the feedback view it contains, not by its
            // class.
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.tv_play_feedback) != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String title(MyPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static void deliverSurface(XVideoView videoView) {
        // The render view is the view's first child and must be a TextureView; otherwise this cast
        // fails.
        TextureView renderView = (TextureView) videoView.getChildAt(0);
        // This calls the listener as the platform would on the first draw; the 320 by 240 size is
        // arbitrary.
        renderView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
    }

    private static void idle() {
        // This runs every task already due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ExoPlayer works on its own thread; the main looper is run until its events arrive. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 3000 rounds of 10 ms give the condition up to 30 seconds of looper time. The short real
        // sleep each round gives ExoPlayer's own thread time to post its events.
        for (int i = 0; i < 3000; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        // A final check after the last round fails the test with this message if the condition is
        // still false.
        assertTrue("condition not reached", condition.call());
    }

    /** Two seconds of a 8 kHz mono 16-bit tone. */
    private File wav(String name) throws Exception {
        int rate = 8000;
        int samples = rate * 2;
        int dataLength = samples * 2;
        // The 44-byte buffer header comes before the samples. At 8000 Hz for two seconds, there
        // are 16000 samples and 32000 data bytes.
        ByteBuffer buffer = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        // This is the standard PCM WAV header. The RIFF size is 36 plus the data length. The fmt
        // chunk is 16 bytes long, with format 1 (PCM), one channel, the sample rate, a byte rate
        // of 16000, a block align of 2 and 16 bits per sample.
        buffer.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLength);
        for (int i = 0; i < samples; i++) {
            // Each sample is a sine with an amplitude of 8000, well inside the 16-bit range. One
            // period spans about 63 samples, which is roughly 127 Hz.
            buffer.putShort((short) (Math.sin(i / 10.0) * 8000));
        }
        // newFile fails if the name already exists in the temporary folder, so each name can be
        // used once per test.
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        return file;
    }
}
