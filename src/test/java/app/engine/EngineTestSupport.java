package app.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import app.util.DownloadHelper;
import app.util.HttpConnection;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs FileDownloader's own download service inside the test process: Robolectric does not start
 * services on bindService, so the service is created here and its binder handed to the bind.
 */
public class EngineTestSupport {

    public static void startEngine(Application app) throws ReflectiveOperationException {
        // app.util.DownloadHelper keeps one engine listener per process, calling back into the
        // helper whose first download made it. Each test starts without one, so its downloads
        // reach the helper the test starts them with.
        java.lang.reflect.Field listener = DownloadHelper.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(null, null);
        // Robolectric reports no free space unless told; the library checks it before writing.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 20, 1 << 20);
        // The downloader connects as the app's base (BaseApplication) sets it up: through the OkHttp connection.
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(new HttpConnection.HttpConnectionFactory(new OkHttpClient.Builder()))
                .commit();
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // In its own process the service keeps the snapshot flow for itself and sends snapshots
        // over IPC to the app's gate. Sharing one process, the flow goes to the app's gate directly.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Ends the test's binding, so the next test binds its own service. */
    public static void stopEngine() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds; false after the timeout. The library posts
     * its callbacks to the main thread with a short delay, so the looper clock moves on as well.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
