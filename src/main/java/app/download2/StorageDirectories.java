/*
 * Lists the paths of the app's external files directories that exist right now, skipping null or
 * absent entries, so the list may be empty.
 */
package app.download2;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class StorageDirectories {

    public static ArrayList<String> getExternalStorageDirs(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        ArrayList<String> paths = new ArrayList<>(dirs.length + 1);
        for (File d : dirs) {
            if (d == null || !d.exists()) continue;
            paths.add(d.getPath());
        }
        return paths;
    }
}
