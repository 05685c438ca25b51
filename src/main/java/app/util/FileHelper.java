/*
 * Builds and caches the directories the app uses, and reads or writes whole text files.
 * getStoragePath picks one storage directory, external when the state check passes and otherwise
 * under the cache dir, creates it, and keeps it in cachedPath for the process. getSavePath prefers
 * a path saved in AppSettings while it exists and is writable; otherwise it stores and returns the
 * getStoragePath result. Read and write errors are printed and swallowed, so callers get empty
 * text or an unwritten file instead of an exception.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.storage.StorageAccess;
import app.res2.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileHelper {
    /**
     * Set lazily by getDirName; it is the folder name used inside external storage.
     */
    private static String dirName;
    /**
     * Read by getStoragePath; when non-empty it replaces the default external location.
     */
    private static String customPath;
    /**
     * Result of the first getStoragePath call; once set, later calls return it even if the storage
     * state changes.
     */
    private static String cachedPath;

    public static File getAppDirectory(Context context, String appDir) {
        File dir = new File(context.getFilesDir()
                + StringDecoder.decode("", "")
                + appDir
                + StringDecoder.decode("", ""));
        if (!dir.exists()) {
            // mkdirs is tried a second time if the first call did not leave a directory; the File
            // is returned whether or not creation succeeded.
            dir.mkdirs();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    public static String readFile(String path) {
        StringBuilder fileContent = new StringBuilder();
        BufferedReader br = null;
        FileInputStream input = null;
        try {
            try {
                input = new FileInputStream(new File(path));
                br = new BufferedReader(new InputStreamReader(input));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are appended without their line breaks, so a file holding "a\nb" comes
                    // back as "ab".
                    fileContent.append(line);
                }
            } finally {
                if (br != null) {
                    br.close();
                }
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception e) {
            // Errors while opening, reading or closing are printed, and the text read so far is
            // returned; it is empty if the file could not be opened.
            e.printStackTrace();
        }
        return fileContent.toString();
    }

    private static String getDirName() {
        if (TextUtils.isEmpty(dirName)) {
            dirName = StringDecoder.decode(
                    "", "");
        }
        return dirName;
    }

    public static String getSavePath(Context context) {
        // The saved path is kept in AppSettings under its title field and is reused only while it
        // exists and is writable.
        String storagePath = AppSettings.getInstance(context).getTitle();
        if (!TextUtils.isEmpty(storagePath)) {
            File file = new File(storagePath);
            if (file.exists() && file.canWrite()) {
                return storagePath;
            }
        }
        // The computed path is written back and saved so the next call finds it; because
        // getStoragePath caches, both calls here return the same path.
        AppSettings.getInstance(context).setTitle(getStoragePath(context));
        AppSettings.getInstance(context).save(context);
        return getStoragePath(context);
    }

    public static File getDirectory(Context context, String path) {
        File dir = new File(context.getFilesDir()
                + StringDecoder.decode(
                        "", "")
                + path
                + StringDecoder.decode(
                        "", ""));

        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * The method is synchronized so that concurrent first calls cannot choose and create the
     * directory twice.
     */
    public static synchronized String getStoragePath(Context context) {
        if (TextUtils.isEmpty(cachedPath)) {
            File savedPathFile;
            if (Environment.getExternalStorageState().equals(StringDecoder.decode(
                    "", ""))) {
                if (!TextUtils.isEmpty(customPath)) {
                    savedPathFile = new File(customPath);
                } else {
                    // Legacy storage uses a folder inside the public Downloads directory;
                    // otherwise the folder sits under the external storage root.
                    if (StorageAccess.isLegacyStorage()) {
                        savedPathFile = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS), getDirName());
                    } else {
                        savedPathFile = new File(Environment.getExternalStorageDirectory()
                                + StringDecoder.decode(
                                "", "")
                                + getDirName()
                                + StringDecoder.decode(
                                "", ""));
                    }
                }
            } else {
                // When the external storage state differs from the decoded value, a folder under
                // the app cache dir is used instead.
                savedPathFile = new File(context.getCacheDir().getAbsolutePath() +
                        StringDecoder.decode(
                                "", ""));
            }
            if (!savedPathFile.exists()) {
                savedPathFile.mkdirs();
                if (!savedPathFile.isDirectory()) {
                    savedPathFile.mkdirs();
                }
            }
            cachedPath = savedPathFile.getAbsolutePath();
        }
        return cachedPath;
    }

    public static void writeFile(String content, String path) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(path);
                // getBytes uses the platform default charset, and the file is overwritten, not
                // appended to.
                fos.write(content.getBytes());
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
