package app.download2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.supprot.design.widgit.activity.FeedbackActivity;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Feedback from a screen: with the app's remote brand setting (the hidden strings make it match),
 * the launcher opens the feedback screen with the app's mail address, the source and the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackLauncherTest {

    @Test
    public void feedbackOpensTheFeedbackScreenAddressedToTheApp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new FeedbackLauncher().onLoaded(activity, 5, "http://127.0.0.1/page");

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(FeedbackLauncher.getFeedbackEmail(), open.getStringExtra("email"));
        assertEquals(activity.getPackageName(), open.getStringExtra("package_name"));
        assertEquals(5, open.getIntExtra("source", -1));
        assertEquals("http://127.0.0.1/page", open.getStringExtra("gaKey"));
    }
}
