/*
 * Loads the launcher icon of an APK file on disk that need not be installed, by parsing the
 * archive with PackageManager and pointing its ApplicationInfo at that file. Any failure is
 * printed, sent to ErrorReporter and gives null.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.report.ErrorReporter;

public class ApkIconLoader {

    public static Drawable loadApkIcon(Context context, PackageManager manager, String sourceDir) {
        try {
            PackageInfo packageInfo = manager.getPackageArchiveInfo(sourceDir, 0);
            if (packageInfo != null) {
                final ApplicationInfo info = packageInfo.applicationInfo;
                // loadIcon finds the package resources through these paths, so both must name the
                // archive file.
                info.sourceDir = sourceDir;
                info.publicSourceDir = sourceDir;
                return info.loadIcon(manager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return null;
    }

}
