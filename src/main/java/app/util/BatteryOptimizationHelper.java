/*
 * Checks and requests this app package's exemption from the platform's battery optimizations,
 * through a lazily created instance that holds no state. Both methods catch their failures, print
 * them and send them to ErrorReporter instead of passing them to the caller.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import app.report.ErrorReporter;
import app.res2.StringDecoder;

public class BatteryOptimizationHelper {
    
   private static BatteryOptimizationHelper instance;

    private BatteryOptimizationHelper() {
    }

    public static BatteryOptimizationHelper getInstance() {
        if (instance == null) {
            instance = new BatteryOptimizationHelper();
        }
        return instance;
    }

    /**
     * Starts at true, so a missing PowerManager or any exception counts as already exempt.
     */
    public boolean isIgnoringBatteryOptimizations(Context context) {
        boolean z = true;
        try {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(StringDecoder.decode("", ""));
            // Only a present PowerManager that reports no exemption gives false.
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                z = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            return true;
        }
        return z;
    }

    /**
     * Builds an intent from a decoded action, sets its data to a decoded URI prefix followed by
     * the package name, and starts it from the given context. It catches Error as well as
     * Exception, so a missing target activity or a linkage failure does not reach the caller.
     */
    public void requestIgnoreBatteryOptimizations(Context context) {
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setData(Uri.parse(StringDecoder.decode("", "") + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e2) {
            e2.printStackTrace();
            ErrorReporter.getInstance().report(context, e2);
        }
    }
}
