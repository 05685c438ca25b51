/*
 * Checks that the folder prompt raised by AdConfig.showPath leads to the system folder-tree
 * picker: a bare Activity is built, the positive button of the newest dialog is clicked, the main
 * looper is drained, and the activity-for-result the shadow recorded is read back.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdConfigTest {

    @Test
    public void folderPromptOpensTheTreePickerUnderRequestCode10236() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdConfig.showPath(activity, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses", false);
        // getLatestDialog returns the newest dialog Robolectric tracked, so showPath must have
        // shown its prompt before returning; the cast expects a framework AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work the click posted to the main thread, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        assertEquals(10236, started.requestCode);
    }
}
