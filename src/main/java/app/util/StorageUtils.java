/*
 * Formats the used and total space of the data partition, or of a given path, into the
 * storage_usage string, and reports free data-partition space in megabytes. Each method catches
 * both exceptions and errors, and returns an empty string or 100 on failure.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import app.res2.StringDecoder;
import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.io.File;

public class StorageUtils {

    public static String getStorageSummary(Context context) {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long blockSpace = statFs.getAvailableBlocks();
            // Used space is total minus available blocks. With 4096-byte blocks, 1000 in total and
            // 400 available, used is 600 × 4096 = 2,457,600 bytes of 4,096,000.
            return context.getString(R.string.storage_usage, Formatter.formatFileSize(context, (blockCount - blockSpace) * blockSize),
                    Formatter.formatFileSize(context, blockCount * blockSize));
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ue) {
            ue.printStackTrace();
        }
        return "";
    }

    public static String getPathStorageSummary(Context context, String path) {
        try {
            // Same calculation as getStorageSummary, for any path StatFs accepts; a path it
            // rejects throws and gives an empty string.
            StatFs statFs = new StatFs(path);

            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long blockSpace = statFs.getAvailableBlocks();
            return context.getString(R.string.storage_usage, Formatter.formatFileSize(context, (blockCount - blockSpace) * blockSize),
                    Formatter.formatFileSize(context, blockCount * blockSize));
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ue) {
            ue.printStackTrace();
        }
        return "";
    }

    public static float getFreeSpaceMb() {
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());

            long blockSize = statFs.getBlockSize();
            long blockSpace = statFs.getAvailableBlocks();
            // The first division is on long values and the second in float. 4096-byte blocks ×
            // 256,000 available gives 1,024,000 KB, then 1000.0 MB.
            float memory = blockSize * blockSpace / 1024 / 1024f;
            Log.e(StringDecoder.decode("", ""), memory + StringDecoder.decode("", ""));
            if (memory > 0) {
                return memory;
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ue) {
            ue.printStackTrace();
        }
        // 100 is returned both after an error and when the computed free space is not positive.
        return 100;
    }

}
