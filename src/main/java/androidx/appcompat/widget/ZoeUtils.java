package androidx.appcompat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Loads a native library once when the class initialises and exposes its functions through static
 * wrappers that return a fixed fallback instead of failing: false for the boolean checks, null for
 * the file and asset reads, and an empty string for readOrange. Whether the library loaded is kept
 * in nativeLoaded, which every wrapper and checkInstalled consult before calling native code. When
 * the library is missing, checkInstalled shows a dialog that cannot be cancelled; its buttons may
 * open a store page and then end the process.
 */
public class ZoeUtils {
    /**
     * Set only by the static initializer and read by every wrapper and by checkInstalled.
     */
    private static boolean nativeLoaded;

    // The native checks below are only usable when this library loads
    static {
        try {
            System.loadLibrary("crashyltics");
            nativeLoaded = true;
        } catch(Throwable e) {
            nativeLoaded = false;
            e.printStackTrace();
        }
    }

    static void openMarket(Context context, String url) {
        openInStore(context, url);
    }

    private static void killProcess() {
        // Kills this app's own process, with System.exit following as a second way to stop it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static boolean checkPeach(boolean reserved, String signatures) {
        try {
            // Native errors are caught as well, so the wrapper never throws; a failure prints the
            // stack trace and yields false.
            if(nativeLoaded) {
                return peach(reserved, signatures);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static native boolean peach(boolean reserved, String signatures);

    static void exitApp() {
        killProcess();
    }

    // Without the native library, asks the user to reinstall and then exits
    public static boolean checkInstalled(Activity activity, final String url) {
        // Returns true at once when the library loaded. Otherwise it returns false straight away
        // while the dialog is shown, and the dialog's buttons end the process later.
        if(nativeLoaded) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringIds.reinstall_tip);
        builder.setPositiveButton(StringIds.action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null or empty url skips the store and only exits.
                if(!TextUtils.isEmpty(url)) {
                    openMarket(activity, url);
                }
                exitApp();
            }
        });
        builder.setNegativeButton(StringIds.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });
        // The dialog cannot be cancelled, so back or a tap outside does not dismiss it; only the
        // two buttons close it, and both exit.
        builder.setCancelable(false);
        builder.show();
        return false;
    }

    private static void openInStore(Context context, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(268435456);
            // Pins the intent to the store app only when it is installed; otherwise any app that
            // handles the URL may open it.
            if(isMarketInstalled(context)) {
                intent.setPackage(marketPackage);
            }
            context.startActivity(intent);
        } catch(ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
    }

    private static String marketPackage = "com.android.vending";

    /**
     * Scans every installed package for an exact package-name match; any exception counts as not
     * installed.
     */
    private static boolean isMarketInstalled(Context context) {
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(8192);
            if (list != null && list.size() > 0) {
                for (PackageInfo info : list) {
                    if (!TextUtils.isEmpty(info.packageName) && marketPackage.equals(info.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public static String readFileSafely(String path) {
        try {
            if(nativeLoaded) {
                // Returns the native result when the library loaded; a missing library or a native
                // error gives null.
                return readFileNativeOld(path);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static native String readFileNativeOld(String path);

    public static boolean checkApple(boolean release, String mdStr) {
        try {
            if(nativeLoaded) {
                return apple(release, mdStr);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static native boolean apple(boolean reserved, String mdStr);

    public static String readAssetJson(AssetManager manager, String jsonName) {
        try {
            if(nativeLoaded) {
                // Same fallback as readFileSafely: null when the library is missing or the call
                // fails.
                return getAllJsonNative(manager, jsonName);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static native String getAllJsonNative(AssetManager manager, String jsonName);

    public static boolean checkWatermelon(boolean release, String md5) {
        try {
            if(nativeLoaded) {
                return watermelon(release, md5);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static native boolean watermelon(boolean reserved, String mdStr);

    public static String readOrange(String text) {
        try {
            if(nativeLoaded) {
                return orange(text);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        // The fallback here is an empty string, not null as in the read wrappers.
        return "";
    }

    private static native String orange(String text);
}
