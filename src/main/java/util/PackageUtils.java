/*
 * Tells whether a package is installed on the device, and whether any of the given bits are set in
 * a flags int.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package and flag checks.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasFlag(int flags, int bit) {
        return (flags & bit) != 0;
    }
}
