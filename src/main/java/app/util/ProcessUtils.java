/*
 * Finds the calling process's name by matching its pid against the running app processes, and
 * returns the app package name, or an empty string for a null Context.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import app.res2.StringDecoder;

public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(StringDecoder.decode("", ""));
            // A null process list throws inside the try; like a missing pid match, that ends in a
            // null result.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }
}
