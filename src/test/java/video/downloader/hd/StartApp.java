package video.downloader.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The README's start command: does what Android does when the app is launched, under
 * Robolectric. The Application named in the manifest is created, the launcher activity is
 * started with a launcher intent, and the screen it shows and the activity it starts next are
 * printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application: " + app.getClass().getName());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("START launcher intent: " + launcher);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherClass, launcher).setup();
        Activity splash = controller.get();
        System.out.println("START activity: " + splash.getClass().getName());
        System.out.println("START screen: " + describeScreen(splash));

        // Let the splash run its course (ad loads on the stand-ins end without an ad).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("START next activity: "
                + (next == null ? "none" : next.getComponent().getClassName()));
        System.out.println("START splash finishing: " + splash.isFinishing());
    }

    /** The layout the activity shows: its content view matched against the app's layouts. */
    static String describeScreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return "none (no content view)";
        }
        String shown = signature(content.getChildAt(0));
        for (java.lang.reflect.Field field : R.layout.class.getFields()) {
            try {
                View inflated = LayoutInflater.from(activity).inflate(field.getInt(null), null, false);
                if (shown.equals(signature(inflated))) {
                    return "layout/" + field.getName();
                }
            } catch (Exception e) {
                // A layout that does not inflate on its own is not the one shown.
            }
        }
        return "unknown layout " + shown;
    }

    static String signature(View view) {
        StringBuilder out = new StringBuilder(view.getClass().getName()).append('#').append(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            out.append('[');
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(signature(group.getChildAt(i))).append(',');
            }
            out.append(']');
        }
        return out.toString();
    }
}
