/*
 * Persists a Bundle as the raw bytes of a Parcel in a file and reads such a file back into a
 * Bundle. The Context variants take a plain file name inside the app's files directory. I/O
 * failures are printed, not passed to the caller.
 */
package app.util2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves tab state bundles to files (Parcel bytes) and reads them back.
 */
public class SavedTabsStore {

    public static Bundle loadBundle(Context context, String name) {
        return loadBundleFromFile(new File(context.getFilesDir(), name));
    }

    /**
     * A missing file is left alone; an existing one is removed.
     */
    public static void deleteBundle(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void saveBundle(Context context, Bundle bundle, String name) {
        saveBundleToFile(bundle, new File(context.getFilesDir(), name));
    }

    public static void saveBundleToFile(Bundle bundle, File file) {
        // Parcels come from a pool, so the finally block recycles this one whether or not the
        // write succeeded.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(parcel.marshall());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @return null when the file is missing or unreadable
     */
    public static Bundle loadBundleFromFile(File file) {
        if (!file.exists()) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, cast to int, so the whole file is read in
            // one array.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full or
            // the stream ends early; only the bytes actually read are unmarshalled.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            parcel.unmarshall(data, 0, read);
            // unmarshall leaves the position at the end of the data, so it is rewound before the
            // bundle is read.
            parcel.setDataPosition(0);
            // The class loader lets parcelable values stored inside the bundle be resolved.
            return parcel.readBundle(SavedTabsStore.class.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a truncated or corrupt file, yields null just as a missing
            // file does.
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
