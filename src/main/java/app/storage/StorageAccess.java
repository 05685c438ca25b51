/*
 * Caches the storage mode on first call: 0 means unchecked, -1 legacy and 1 non-legacy, and the
 * check returns true only for the non-legacy case.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class StorageAccess {
   private static int legacyStorageState;

    public static boolean isLegacyStorage() {
        return checkLegacyStorage(null);
    }

    public static boolean checkLegacyStorage(Context context) {
        if (legacyStorageState == 0) {
            // The SDK check short-circuits first, so devices below API 30 never call
            // isExternalStorageLegacy and always count as legacy.
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()) {
                legacyStorageState = -1;
            } else {
                legacyStorageState = 1;
            }
        }
        return legacyStorageState == 1;
    }
}
