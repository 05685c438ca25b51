package app.lp.status.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.util.FileHelper;
import app.video.StatusImageActivity;
import app.video.StatusVideoActivity;
import res.SaverViewIds;

/**
 * The status saver over a status folder the test fills, reached through the system's storage
 * documents provider (here a test provider over a temp folder) as on Android 11 and later. The
 * previews are built from their base screens: the app's preview screens run a signature guard
 * first, which ends the process under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusSaverActivityTest {

    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String TREE_ID = "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private File statuses;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StatusTreeProvider.base = temp.getRoot();
        statuses = new File(temp.getRoot(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        assertTrue(statuses.mkdirs());
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(StatusTreeProvider.class).create(info);
        // what the folder picker leaves behind once the user allowed the folder
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, TREE_ID);
        app.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // the app's folder outlives one test
        File[] old = new File(FileHelper.getStoragePath(app)).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    private void fillFolder() throws Exception {
        Files.write(new File(statuses, "a.jpg").toPath(), new byte[]{1, 2, 3, 4, 5});
        Files.write(new File(statuses, "b.png").toPath(), bytes(3000, 7));
        Files.write(new File(statuses, "c.mp4").toPath(), bytes(5000, 11));
    }

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * seed);
        }
        return b;
    }

    /** Runs the main looper until the condition holds (the list loads on its own thread). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StatusSaverActivity openSaver() throws Exception {
        final StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0
                || activity.findViewById(ViewIds.emptyStateView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private Intent tap(StatusSaverActivity activity, int position) {
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Uri documentUri(String name) {
        return DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(AUTHORITY, TREE_ID), TREE_ID + "/" + name);
    }

    @Test
    public void listsTheImagesAndTheVideoOfTheFolder() throws Exception {
        fillFolder();
        StatusSaverActivity activity = openSaver();
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(ViewIds.emptyStateView).getVisibility());
    }

    @Test
    public void tappingAnImageOpensItsPreview() throws Exception {
        fillFolder();
        Intent intent = tap(openSaver(), 1);
        assertEquals(StatusImagePreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(documentUri("b.png"), intent.getParcelableExtra("uri"));
        assertEquals("b.png", intent.getStringExtra("fileName"));
    }

    @Test
    public void savingFromThePreviewCopiesTheImageWhole() throws Exception {
        fillFolder();
        Intent intent = tap(openSaver(), 1);
        intent.setClass(app, StatusImageActivity.class);
        StatusImageActivity preview = Robolectric.buildActivity(StatusImageActivity.class, intent).setup().get();
        preview.findViewById(ViewIds.downloadButton).performClick();
        final File saved = new File(FileHelper.getStoragePath(app), "b.png");
        idleUntil(() -> saved.length() == 3000);
        assertArrayEquals(Files.readAllBytes(new File(statuses, "b.png").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void tappingAVideoOpensItsPlayer() throws Exception {
        fillFolder();
        Intent intent = tap(openSaver(), 2);
        assertEquals(StatusVideoPreActivity.class.getName(), intent.getComponent().getClassName());
        intent.setClass(app, StatusVideoActivity.class);
        StatusVideoActivity player = Robolectric.buildActivity(StatusVideoActivity.class, intent).setup().get();
        VideoView video = player.findViewById(SaverViewIds.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(documentUri("c.mp4").toString(), shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyState() throws Exception {
        StatusSaverActivity activity = openSaver();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyStateView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.swipeRefresh).getVisibility());
    }

    @Test
    public void savingASelectionCopiesOnlyTheSelectedItems() throws Exception {
        fillFolder();
        StatusSaverActivity activity = openSaver();
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        final File saved = new File(FileHelper.getStoragePath(app), "c.mp4");
        idleUntil(() -> saved.length() == 5000);
        assertArrayEquals(Files.readAllBytes(new File(statuses, "c.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        assertFalse(new File(FileHelper.getStoragePath(app), "a.jpg").exists());
        assertFalse(new File(FileHelper.getStoragePath(app), "b.png").exists());
    }

    @Test
    public void withoutAccessToTheFolderItAsksForIt() throws Exception {
        app.getContentResolver().releasePersistableUriPermission(
                DocumentsContract.buildTreeDocumentUri(AUTHORITY, TREE_ID), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fillFolder();
        StatusSaverActivity activity = openSaver();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyStateView).getVisibility());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(10236, picker.requestCode);
    }

    @Test
    public void theHelpItemOpensTheHelpScreen() throws Exception {
        StatusSaverActivity activity = openSaver();
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusSaverHelpActivity.class.getName(), intent.getComponent().getClassName());
        StatusSaverHelpActivity help = Robolectric.buildActivity(StatusSaverHelpActivity.class, intent).setup().get();
        androidx.appcompat.widget.Toolbar toolbar = help.findViewById(ViewIds.toolbar);
        assertEquals(help.getString(StringIds.toolbarTitle), toolbar.getTitle().toString());
    }
}
