/*
 * Sets up process-wide services when the app starts and answers the base application's hooks:
 * open-ad requests, config file locations, and whether an open ad may appear over a given screen.
 * onCreate stores the singleton and hands the application context to the download helpers. It then
 * initializes the bootstrap, security and SDK layers and installs a crash handler that pauses
 * downloads before passing the crash on. Lifecycle tracking is registered only in the main
 * process, because Android runs onCreate once in every process of the package. Static clipboard
 * and open-link helpers are also offered to screens.
 */
package video.downloader.hd.app;

import app.download2.AppBootstrap;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.BaseApplication;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTBaseActivity;
import com.google.android.gms.ads.AdActivity;
import com.my.target.common.MyTargetActivity;
import com.vungle.ads.internal.ui.VungleActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

import security.SecurityInit;

import app.engine.DownloadEngine;
import app.download.DownloadTaskHelper;

import app.startup.SdkInitializer;

import analytics.AnalyticsHelper;

import tracking.Tracker;

import ads.AdPlacements;

import ads2.RequestList;

import app.util.AppLauncher;
import app.util.ProcessUtils;

import tools.ImeLeakFixer;

public class MyCustomApp  extends BaseApplication {

  /**
   * Assigned in onCreate; getInstance returns null before then.
   */
  private static MyCustomApp instance;

  /** Screens that registered themselves on creation (BaseThemeActivity), weakly held. */
  private final java.util.Set<Activity> registeredActivities =
      java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Activity, Boolean>());

  /** The running application, set in onCreate. */
  public static MyCustomApp getInstance() {
    return instance;
  }

  /**
   * The set is weakly keyed, so a registered screen can still be garbage-collected once destroyed.
   * Registering the same activity twice keeps one entry.
   */
  public void register(Activity activity) {
    registeredActivities.add(activity);
  }

  @Override
  public  void  onCreate(){
    super.onCreate();
    // Set before the initializers below run, so getInstance already returns this object while they
    // execute.
    instance = this;
    // The download callbacks read the application context from here.
    DownloadTaskHelper.setAppContext(getApplicationContext());
    // Installs the download callbacks (DownloadSettings); DownloadActivity needs them.
    AppBootstrap.getInstance().init(this);
    SecurityInit.init(getApplicationContext());
    SdkInitializer.init(this);
    // Analytics is always enabled: the checker answers true unconditionally.
    AnalyticsHelper.setChecker(new AnalyticsHelper.EnabledCheck() {
      @Override
      public boolean check() {
        return  true;
      }
    });
    // Captured before being replaced, so the new handler can chain to whatever handler was
    // installed earlier.
    final  Thread.UncaughtExceptionHandler  defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
      @Override
      public void uncaughtException(Thread t,Throwable e) {
        // Downloads are paused first. Then the previous handler runs, or, if there was none, the
        // process exits with status 2.
        DownloadEngine.getInstance().pauseAll();
        if(defaultHandler!=null){
          defaultHandler.uncaughtException(t,e);
        }
        else{
          System.exit(2);
        }
      }
    });
    registerActivityLifecycleCallbacks(new ImeLeakFixer.ActivityCallbacks() {
      @Override
      public void onActivityDestroyed(Activity activity) {
        ImeLeakFixer.release(activity,MyCustomApp.this);
      }
    });
    // TextUtils.equals tolerates a null process name, which simply fails the match. Any process
    // whose name differs from the package name skips Tracker.
    String  processName=ProcessUtils.getCurrentProcessName(this);
    String  packageName=ProcessUtils.getAppPackageName(this);
    if(TextUtils.equals(packageName,processName)){
      registerActivityLifecycleCallbacks(Tracker.getInstance());
    }
  }

  @Override
  public ArrayList<RequestList> getOpenAdRequests() {
    return AdPlacements.getOpenAds(this, AppLauncher.getStoredValue(this,2), R.drawable.ic_launcher);
  }

/*Configuration file name*/

  @Override
  public String getConfigPath(Context paramContext) {
    // The context argument is ignored, so every caller gets the same constant name.
    return  "common_config.json";
  }

  @Override
  public String getConfigBaseUrl(Context paramContext) {
    // Fixed value, returned for any context.
    return "https://config-host.example";
  }

  @Override
  public String getVersionPath(Context paramContext) {
    return "version.json";
  }

/*False for the ad SDKs' own activities*/

  @Override
  public  boolean  canShowOpenAd(Activity activity) {
    // A null activity also returns false. instanceof matches subclasses too, so any screen
    // deriving from one of these five classes is excluded as well.
    return activity != null
          && !(activity instanceof AdActivity)
          && !(activity instanceof AppLovinFullscreenActivity)
          && !(activity instanceof VungleActivity)
          && !(activity instanceof TTBaseActivity)
          && !(activity instanceof MyTargetActivity);
    }

  public static void copyText(Context ctx, String text) {
    ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    // Replaces the current primary clip with plain text labelled "URL", whatever the text is.
    cm.setPrimaryClip(ClipData.newPlainText("URL", text));
    }

  /**
   * Opens the link in another app that handles it (the page long-press menus).
   */
  public static void openUrl(Context ctx, String url) {
    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
    // The chooser with no title makes the system ask which app to use each time, instead of going
    // to a default handler.
    android.content.Intent chooser = android.content.Intent.createChooser(intent, null);
    // Starting an activity from a non-Activity context, such as the application, needs
    // FLAG_ACTIVITY_NEW_TASK or the platform can refuse the launch.
    if (!(ctx instanceof Activity)) {
      chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // Any launch failure is only logged, so callers get no signal that nothing opened.
    try {
      ctx.startActivity(chooser);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
