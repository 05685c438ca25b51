package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.database.RecordDao;
import dialog.DrawerDialog;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.activity.MyPlayerActivity;

/**
 * The startup inquiry: a finished video not watched yet is offered ("continue playing"), and yes
 * plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartInquiryDialogTest {

    private static View shownInquiry(FragmentActivity activity) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DrawerDialog && fragment.getView() != null
                        && fragment.getView().findViewById(R.id.layout_yes_gray) != null) {
                    return fragment.getView();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no inquiry dialog");
    }

    @Test
    public void anUnwatchedVideoIsOfferedAndYesPlaysIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(app.getFilesDir(), "videos");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "clip.mp4"))) {
            out.write(new byte[16]);
        }
        Record record = new Record();
        record.setTitle("http://127.0.0.1/clip.mp4");
        record.setFileName("http://127.0.0.1/page");
        record.setRawText("clip.mp4");
        record.setFilePath(dir.getAbsolutePath());
        record.setProgress(2);
        record.setState(2);
        record.setFileSize(RecordDao.getInstance().insertRecord(app, record));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartInquiryDialogHelper.INSTANCE.showDialog(activity, new Handler(Looper.getMainLooper()));

        View view = shownInquiry(activity);
        assertEquals(activity.getString(R.string.continue_playing),
                ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        view.findViewById(R.id.layout_yes_gray).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("clip.mp4", play.getStringExtra("nfm4Tugj"));
        assertTrue(!InquiryDialogManager.getInstance().isShowing());
        // marked as opened: it is not offered again at the next start
        assertNull(RecordDao.getInstance().getFirstRecord(app));
    }
}
