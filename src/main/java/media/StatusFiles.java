package media;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The status folder read as plain files, as storage allowed before Android 11.
 */
public class StatusFiles {

    /** Where the messaging app keeps the statuses, under the external storage root. */
    public static final String STATUSES_PATH = "WhatsApp/Media/.Statuses";

    /**
     * The images and videos of the folder, newest first; a missing folder gives an empty list.
     */
    public static List<MediaItem> listAll() {
        return listFolder(new File(Environment.getExternalStorageDirectory(), STATUSES_PATH));
    }

    static List<MediaItem> listFolder(File folder) {
        List<MediaItem> items = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return items;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String mimeType = mimeTypeOf(file.getName());
            if (file.isFile() && mimeType != null) {
                items.add(new MediaItem(null, file.getAbsolutePath(), file.getName(), mimeType));
            }
        }
        return items;
    }

    /**
     * The image or video type the name's extension stands for; null for anything else (such as
     * ".nomedia").
     */
    static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return null;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType == null) {
            if (ext.equals("jpg") || ext.equals("jpeg")) {
                mimeType = "image/jpeg";
            } else if (ext.equals("png")) {
                mimeType = "image/png";
            } else if (ext.equals("mp4")) {
                mimeType = "video/mp4";
            }
        }
        if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
            return mimeType;
        }
        return null;
    }
}
