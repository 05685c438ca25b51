/*
 * Checks that the more-apps builder starts AppsActivity from a host activity, and that the started
 * screen shows the given title and loads the given URL in the first child of its content
 * container. The test takes the intent the host recorded and builds the target activity from it,
 * so the builder's extras reach the screen as they would on a device.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.lp.moreapp.AppsActivity;
import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreAppBuilderTest {

    @Test
    public void theMoreAppsPageOpensTheGivenUrlWithItsTitle() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new MoreAppBuilder()
                .setUrl("https://moreapp.example/d4/index.html")
                .setTitle("More apps")
                .launch(host);

        // getNextStartedActivity returns the intent that launch passed to startActivity;
        // Robolectric does not start that activity, so AppsActivity is built by hand from it
        // below.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), started.getComponent().getClassName());
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, started).setup().get();
        ViewGroup content = apps.findViewById(R.id.more_apps_content);
        String loaded = ((WebView) content.getChildAt(0)).getUrl();
        // The loaded URL has a query after the given address, so only the part before the first
        // '?' is compared; the next check expects lang=en somewhere in that query.
        assertEquals("https://moreapp.example/d4/index.html", loaded.substring(0, loaded.indexOf('?')));
        assertEquals(true, loaded.contains("lang=en"));
        assertEquals("More apps", ((android.widget.TextView) apps.findViewById(R.id.more_apps_title)).getText().toString());
    }
}
